package com.welberel.hlj.cloud.user.domain

/**
 * Every field is a mutable var with a default, so an instance can be built empty and filled one
 * field at a time. Text fields default to "" and serviceSum to 0, never null.
 */
data class VolunteerBean(
    var address:String = "",//详细地址
    var province:String="",//省
    var city:String = "",//市
    var region:String = "",//区
    var realName:String="",//真实姓名
    var idType:String ="" ,//证件类型,
    var idTypeCode:String = "",
    var idCard:String="",//证件号
    var idImage1:String = "",//正面
    var idImage2:String = "",//反面
    var birthday:String="",//生日
    var gender:String = "",//性别
    var genderCode:String = "",
    var outlook :String = "",//政治面貌
    var outlookCode:String = "",
    var ethnic:String="",//民族
    var edu:String="",//受教育状态
    var eduCode:String="",
    var workStatus:String="",//工作状态
    var workStatusCode:String="",
    var service:String="",//服务岗位
    var serviceCode:String="",
    var avatar:String = "",//头像
    var present:String="",//介绍
    var mobile:String = "",
    var smsCode:String = "",
    var imageCode:String = "",
    var serviceSum:Int = 0,
    var serviceDuration:String = "",
) {
    /**
     * 志愿者信息转成提交用的参数map
     */
    fun toParams(): HashMap<String, String> {
        // Keys are the field names the submit endpoint expects, so they differ from the bean's own
        // names (region goes as "county", realName as "volunteerName").
        return hashMapOf(
                "prov" to province,//省
                "city" to city,//市
                "county" to region, //区县
                "birthday" to birthday,//出生年月
                "volunteerName" to realName,//真实名称
                "cardType" to idTypeCode,//证件类型
                "idCard" to idCard,//证件号
                "sex" to genderCode,//性别
                "politicalOutlook" to outlookCode,//政治面貌
                "nation" to ethnic,//民族
                "workingCondition" to workStatusCode,//工作状况
                "serviceType" to serviceCode,//服务类型
                "introduce" to present,//自我介绍
                "phone" to mobile,//手机号
                "education" to eduCode,//学历
                "msgCheckCode" to smsCode
        )
    }
}
