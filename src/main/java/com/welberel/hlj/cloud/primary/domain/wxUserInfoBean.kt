/*
 * Immutable record holding open IDs, nickname, an existence flag and a non-null UserInfoBean.
 */
package com.welberel.hlj.cloud.primary.domain

 class wxUserInfoBean(
    val openId:String?,
    val normalUser:UserInfoBean,
    val nickName:String,
    val isExist:Boolean,
    val appOpenId:String="",
    val pcOpenId:String="",
    val h5OpenId:String=""
)
