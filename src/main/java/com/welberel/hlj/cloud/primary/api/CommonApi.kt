/*
 * Declares the shared Retrofit endpoints: SMS codes, OSS access, banners, share info, action
 * logging and undoing, comments, city and site lists, a WeChat openId lookup and follow or
 * unfollow. Each method only builds a Call, and the caller must execute or enqueue it to send the
 * request. Every response is wrapped in BaseDataBean. The paths are relative and resolve against
 * the Retrofit base URL. Several defaults read HljContext.SITE_ID and UserManger.userId() each
 * time a call is made, so the current login is used.
 */
package com.welberel.hlj.cloud.primary.api

import com.google.gson.JsonObject
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.HljContext
import com.welberel.hlj.cloud.primary.domain.BannerBean
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.domain.OssBean
import com.welberel.hlj.cloud.primary.domain.ShareBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SiteCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchNewCityBean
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
import retrofit2.http.Url

/**
 * Kotlin default arguments are filled in before the Retrofit proxy runs, so the proxy always
 * receives every field value. Java callers get no defaults.
 */
interface CommonApi : IService {

    /**
     * Values for the msgType field of sendSmsCode. They tell the server which flow the code is
     * for: login, volunteer, register or forgotten password.
     */
    object MsgType {
        const val LOGIN = "msgLogin"
        const val VOLUNTEER = "volunteer"
        const val REGISTER = "register"
        const val FORGET = "forget"
    }

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("culture/prov/shortMsgService/getShortMsg")
    fun sendSmsCode(
        @Field("mobilephone") mobile: String,
        @Field("msgType") msgType: String,
        @Field("userType") userType: String = "1",
        @Field("userId") userId: String = "0"
    ): Call<BaseDataBean<Any>>

    /**
     * 获取OSS配置
     */
    @GET("culture/prov/ossService/getTemporaryAccess")
    fun ossConfig(): Call<BaseDataBean<OssBean>>

    /**
     * 获取轮播
     */
    @FormUrlEncoded
    @POST("culture/prov/resService/getRecommendByColumns")
    fun banner(
        @Field("siteId") siteId: String, @Field("channelCode") channelCode: String
    ): Call<BaseDataBean<List<BannerBean>>>

    /**
     * 获取分享信息
     */
    @FormUrlEncoded
    @POST("culture/prov/resourceDetailService/getResShareInformation")
    fun getShare(
        @Field("resId") resId: String, @Field("resType") resType: String
    ): Call<BaseDataBean<ShareBean>>

    /**
     * 记录
     */
    @FormUrlEncoded
    @POST("culture/prov/userService/recordUserResLog")
    fun sureFun(
        @Field("userId") userId: String,
        @Field("resType") resType: String,
        @Field("action") action: String,
        @Field("resId") resId: String,
        @Field("siteId") siteId: String
    ): Call<BaseDataBean<FunBean>>

    /**
     * 取消记录
     */
    @FormUrlEncoded
    @POST("culture/prov/userService/cancelUserResLog")
    fun cancelFun(
        @Field("userId") userId: String,
        @Field("resType") resType: String,
        @Field("action") action: String,
        @Field("resId") resId: String,
        @Field("siteId") siteId: String
    ): Call<BaseDataBean<FunBean>>

    /**
     * 	留言
     */
    @FormUrlEncoded
    @POST("culture/prov/userCommentService/saveUserComment")
    fun postComment(
        @Field("userId") userId: String,
        @Field("resType") resType: String,
        @Field("comment") comment: String,
        @Field("resId") resId: String,
        @Field("siteId") siteId: String
    ): Call<BaseDataBean<BusinessBean<Any>>>

    /**
     * 查询留言列表
     */
    @GET("culture/prov/userCommentService/getResComment")
    fun queryComments(
        @Query("resId") id: String,
        @Query("curPage") curPage: Int,
        @Query("pageSize") pageSize: Int,
        @Query("siteId") siteId: String
    ): Call<BaseDataBean<PagedBean<CommentBean>>>

    /**
     * 获取城市列表
     */
    @POST("culture/prov/sysAreaService/getAreaAndSiteInfo")
    fun cityList(): Call<BaseDataBean<SwitchCityBean>>

    @POST("culture/prov/sysAreaService/getAreaInSiteInfo")
    fun cityNewList(): Call<BaseDataBean<SwitchCityBean>>

    /**
     * 获取城市下公共文化列表
     */
    @FormUrlEncoded
    @POST("culture/prov/sysAreaService/getSiteInfoByAreaCode")
    fun citySiteList(
        @Field("cityCode") cityCode: String,
        @Field("siteId") siteId: String = HljContext.SITE_ID,
        @Field("pubType") pubType: String = "h5",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("source") source: String = "h5"
    ): Call<BaseDataBean<SiteCityBean>>

    /**
     * Like citySiteList, but it also sends areaCode and parses a SwitchNewCityBean. The siteId,
     * pubType, source and userId defaults are the same.
     */
    @FormUrlEncoded
    @POST("culture/prov/sysAreaService/getAreaSiteList")
    fun cityChangeNewList(
        @Field("cityCode") cityCode: String,
        @Field("areaCode") areaCode: String,
        @Field("siteId") siteId: String = HljContext.SITE_ID,
        @Field("pubType") pubType: String = "h5",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("source") source: String = "h5"
    ): Call<BaseDataBean<SwitchNewCityBean>>

    @GET
    fun getWeChatOpenId(@Url url: String): Call<BaseDataBean<JsonObject>>

    /**
     * 	关注
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/saveUserAttention")
    fun attention(
        @Field("sourceId") sourceId: String,
        @Field("attentionType") attentionType: String,
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<FunBean>>


    /**
     * 	取消关注
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/cancelUserAttention")
    fun cancelAttention(
        @Field("sourceId") sourceId: String,
        @Field("attentionType") attentionType: String,
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<FunBean>>

}
