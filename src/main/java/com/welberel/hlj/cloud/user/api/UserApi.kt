/*
 * Declares the Retrofit endpoints for user account work: the profile and count lookups, paged
 * reservation and comment queries, real-name verification, password reset, mobile, profile and
 * avatar edits, comment deletion, and fetching the suggestion channel. GET methods send their
 * arguments as query parameters, and the @FormUrlEncoded POST methods send them as form fields.
 * Each value goes under its annotated name rather than the Kotlin parameter name, so changing an
 * annotation string changes what the server receives. Every method returns an unexecuted Call
 * whose body is parsed into a BaseDataBean wrapper.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.user.domain.MineInfoBean
import com.welberel.hlj.cloud.user.domain.UserComment
import com.welberel.hlj.cloud.user.domain.txjyBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.BusinessBean
import com.welberel.hlj.net.bean.PagedBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * When a caller omits an argument, Kotlin fills in the default value, such as queryCount's "0",
 * queryComments' page 1 of size 100, or getAdviceLine's fixed siteId and channel code, and it
 * reaches the server as an ordinary value. Retrofit skips null query and field values, so a null
 * userId in queryUserInfo sends no userId at all, while queryReservation's default status of ""
 * still sends an empty status parameter. editUserMobile and editUserInfo post to the same
 * setPersonal path and differ only in which fields they send.
 */
interface UserApi : IService {

    /**
     * 查询用户信息
     */
    @GET("culture/prov/webRequestService/getUserInfo")
    fun queryUserInfo(
        @Query("userId") userId: String?
    ): Call<BaseDataBean<UserInfoBean>>

    /**
     * 查询me详情信息
     */
    @GET("culture/prov/webRequestService/getCountSize")
    fun queryCount(
        @Query("userId") userId: String? = "0"
    ): Call<BaseDataBean<MineInfoBean>>

    /**
     * 查询预约
     * @param userId 用户Id
     * @param type 预约类型 venue = 场馆 activity = 活动
     * @param status 用户预约状态 available = 可以评价 finish = 评价完成
     */
    @GET("culture/prov/signUpRecordService/getUserReservation")
    fun queryReservation(
        @Query("userId") userId: String?,
        @Query("reservationType") type: String,
        @Query("status") status: String? = "",
        @Query("curPage") curPage: String,
        @Query("pageSize") pageSize: String,
        @Query("siteId") siteId: String
    ): Call<BaseDataBean<PagedBean<Any>>>

    /**
     * 实名认证
     * @param userId             用户Id
     * @param imagePath1         身份证正面照
     * @param imagePath2         身份证反面照
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/realAuthentication")
    fun postRealAuth(
        @Field("userId") userId: String?,
        @Field("name") name: String,
        @Field("idCard") idCard: String,
        @Field("imagePath1") imagePath1: String,
        @Field("imagePath2") imagePath2: String
    ): Call<BaseDataBean<Any>>

    /**
     * 重置密码
     * @param mobile 用户手机
     * @param smsCode          验证码
     * @param password         新密码
     * @param smsType          验证码类型 例如 登录:login
     */
    @FormUrlEncoded
    @POST("culture/prov/userService/forgetPassWord")
    fun postResetPassword(
        @Field("mobilephone") mobile: String?,
        @Field("shortMsg") smsCode: String?,
        @Field("password") password: String?,
        @Field("siteId") siteId: String?,
        @Field("msgType") smsType: String?
    ): Call<BaseDataBean<BusinessBean<UserInfoBean>>>

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/setPersonal")
    fun editUserMobile(
        @Field("userId") userId: String,
        @Field("mobilephone") mobile: String,
        @Field("newPhone") newMobile: String,
        @Field("imgCheckCode") imageCode: String,
        @Field("msgCode") smsCode: String
    ): Call<BaseDataBean<Any>>


    /**
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/setPersonal")
    fun editUserInfo(
        @Field("userId") userId: String,
        @Field("nickname") nickname: String?,
        @Field("gender") gender: String?,
        @Field("birthday") birthday: String?
    ): Call<BaseDataBean<Any>>

    /**
     * 修改头像
     * @param userId 用户ID
     * @param avatar 头像路径
     */
    @FormUrlEncoded
    @POST("culture/prov/userService/updateAvatar")
    fun editAvatar(
        @Field("userId") userId: String,
        @Field("avatar") avatar: String
    ): Call<BaseDataBean<Any>>

    /**
     * 评论列表
     * @param userId 用户ID
     */
    @GET("culture/prov/webRequestService/getCommentByUser")
    fun queryComments(
        @Query("userId") userId: String,
        @Query("curPage") curPage: Int = 1,
        @Query("pageSize") pageSize: Int = 100
    ): Call<BaseDataBean<PagedBean<UserComment>>>

    /**
     * 删除评论
     * @param id 评论Id
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/deleteUserComment")
    fun deleteComment(
        @Field("logId") id: String
    ): Call<BaseDataBean<Any>>

    /**
     * 投诉建议
     */
    @FormUrlEncoded
    @POST("culture/prov/resService/getRecommendByColumns")
    fun getAdviceLine(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("channelCode") channelCode: String = "CHANNEL_SUGGESTION"
    ): Call<BaseDataBean<List<txjyBean>>>

}
