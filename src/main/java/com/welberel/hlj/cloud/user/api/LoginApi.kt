/*
 * Declares the Retrofit form posts for account access: password login, SMS-code login,
 * registration, password reset, phone binding and WeChat login, plus a raw GET for a WeChat
 * openid. Every form post except resetPassword sends source "APP" and SwordControllerName
 * "provRegisterController". Three of the posts share the userRegister path and are told apart only
 * by msgType and, for bindPhone, the openId field.
 */
package com.welberel.hlj.cloud.user.api

import com.google.gson.JsonObject
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.domain.wxUserInfoBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.BusinessBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface LoginApi : IService {

    @FormUrlEncoded
    @POST("culture/prov/provLoginService/doLogin")
    fun login(
        @Field("userName") mobile: String,
        @Field("passWord") password: String,
        @Field("source") source: String = "APP",
        @Field("SwordControllerName") swordControllerName: String = "provRegisterController",
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    /**
     * Posts to the registration path, not doLogin. The default msgType "msgLogin" marks the
     * request as a code login, and no password is sent.
     */
    @FormUrlEncoded
    @POST("culture/prov/provRegisterService/userRegister")
    fun loginCode(
        @Field("userName") mobile: String,
        @Field("shortCode") smsCode: String,
        @Field("source") source: String = "APP",
        @Field("msgType") type: String = "msgLogin",
        @Field("SwordControllerName") swordControllerName: String = "provRegisterController",
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    @FormUrlEncoded
    @POST("culture/prov/provRegisterService/userRegister")
    fun register(
        @Field("userName") mobile: String,
        @Field("imageCheckCode") imageCode: String,
        @Field("shortCode") smsCode: String,
        @Field("passWord") password: String,
        @Field("msgType") smsType: String,
        @Field("siteId") siteId: String,
        @Field("source") source: String = "APP",
        @Field("SwordControllerName") swordControllerName: String = "provRegisterController",
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    /**
     * Unlike the other posts, the phone number and code go in mobilephone and shortMsg, and
     * neither source nor SwordControllerName is sent.
     */
    @FormUrlEncoded
    @POST("culture/prov/userService/forgetPassWord")
    fun resetPassword(
        @Field("mobilephone") mobile: String,
        @Field("shortMsg") smsCode: String,
        @Field("password") password: String,
        @Field("msgType") type: String = "forgetpwd",
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    /**
     * Uses the same fields and path as register with openId added. The caller chooses msgType and
     * siteId.
     */
    @FormUrlEncoded
    @POST("culture/prov/provRegisterService/userRegister")
    fun bindPhone(
        @Field("userName") mobile: String,
        @Field("imageCheckCode") imageCode: String,
        @Field("shortCode") smsCode: String,
        @Field("passWord") password: String,
        @Field("msgType") smsType: String,
        @Field("siteId") siteId: String,
        @Field("openId") openid: String,
        @Field("source") source: String = "APP",
        @Field("SwordControllerName") swordControllerName: String = "provRegisterController",
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    /**
     * The body is wxUserInfoBean without the BusinessBean layer that the other posts use, so
     * callers unwrap it differently.
     */
    @FormUrlEncoded
    @POST("culture/prov/provLoginService/wxWebLogin")
    fun wxlogin(
        @Field("code") code: String,
        @Field("type") type: String = "app",
        @Field("source") source: String = "APP",
        @Field("SwordControllerName") swordControllerName: String = "provRegisterController",
    ): Call<BaseDataBean<wxUserInfoBean>>

    @GET
    suspend fun getWeChatOpenId(@Url url: String): JsonObject

}
