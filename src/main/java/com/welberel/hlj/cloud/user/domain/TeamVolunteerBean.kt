/*
 * Holds the editable registration form for a volunteer team and its leader, then flattens it into
 * a String-to-String request map with toParams. Only some fields reach that map: cover, coverPath,
 * the two ID images and their paths, imageCode, area, idType, service, serviceNumber and
 * serviceTime are never copied.
 */
package com.welberel.hlj.cloud.user.domain

import java.io.File

class TeamVolunteerBean(
        //团体名称
        var name: String="",
        //团体性质
        var status: String="0",
        //服务省份
        var province: String="",
        //服务城市
        var city: String="",
        //服务区县
        var region: String="",
        //详细地址
        var area: String="",
        var address: String="",
        //服务人数
        var num: String="",
        //服务类型
        var service: String="",
        var serviceCode: String="",
        //头像
        var cover: File?=null,
        var coverPath: String?=null,
        //团体简介
        var present: String = "",


        ///团体负责人信息
        var realName: String="",
        //证件类型
        var idType: String="",
        var idTypeCode: String="",
        //身份证号码
        var idCard: String="",

        var idImage1: File?=null,
        var idImage1Path: String?=null,

        var idImage2: File?=null,
        var idImage2Path: String?=null,
        //手机号码
        var mobile: String="",
        //图形验证码
        var imageCode: String="",
        //短信验证码
        var smsCode: String="",
        var serviceNumber: String="0",
        var serviceTime: String = "0",
        ) {

    fun toParams():HashMap<String, String> {
        // Each call builds a fresh map, so later edits to the bean do not change maps already
        // returned.
        var params=HashMap<String, String>()
        params["teamName"]=name
        params["prov"]=province
        params["city"]=city
        params["county"]=region
        // status defaults to "0", so teamType is always present even when unset.
        params["teamType"]=status
        params["address"]=address
        // The code value, not the service text, is what gets sent.
        params["serviceType"]=serviceCode
        params["teamNum"]=num
        // Sent as idTypeCode; idType itself is not included.
        params["cardType"]=idTypeCode
        params["introduce"]=present
        params["volunteerName"]=realName
        params["idCard"]=idCard
        params["phone"]=mobile
        // Fixed value, independent of any field.
        params["pubType"]="App"
        params["msgCheckCode"]=smsCode
        return params
    }
}
