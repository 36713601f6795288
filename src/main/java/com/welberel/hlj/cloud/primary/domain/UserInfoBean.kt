package com.welberel.hlj.cloud.primary.domain

/**
 * Every parameter is nullable but has no default, so callers must pass each one, even if only as
 * null.
 */
class UserInfoBean (
    //头像
    val avatar:String?,
    //生日
    val birthday:String?,
    //昵称
    val nickname:String?,
    //电话
    val phone:String?,
    //姓名
    val realName:String?,
    //用户id
    val userId:String?,
    //用户类型
    val userType:String?,
    //用户名
    val username:String?,
    //用户性别
    val gender:String?,
    //志愿者类型
    val volunteerType:String?,
    //身份证图片1
    val idImage1:String?,
    //身份证图片2
    val idImage2:String?,
    val idNum:String?,
    val certified:String?)
