/*
 * Declares Retrofit endpoints for short videos: a paged channel listing, a user's own and
 * collected videos, deletion, publishing and a page-access log. Each method only builds a Call
 * that the caller must execute or enqueue. The GET sends its arguments as query parameters, and
 * every POST sends them as a form-encoded body. Omitted defaults such as UserManger.userId() are
 * evaluated on each call.
 */
package com.welberel.hlj.cloud.shortvideo.api

import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.BusinessBean
import com.welberel.hlj.net.bean.PagedBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ShortVideoApi {

    /**
     * Has no defaults, so callers pass all seven query values, including userId and siteId,
     * themselves.
     */
    @GET("culture/prov/shortVideoService/getShortVideoPage")
    fun queryList(
        @Query("userId") userId: String,
        @Query("curPage") page: Int,
        @Query("pageSize") size: Int,
        @Query("sortType") sort: String,
        @Query("channelCode") code: String,
        @Query("pubType") type: String,
        @Query("siteId") siteId: String
    ): Call<BaseDataBean<PagedBean<ShortVideoBean>>>

    /**
     * Only curPage is required; a call like workList(2) requests page 2 with ten items for the
     * current user.
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/getShortVideoByUser")
    fun workList(
        @Field("curPage") curPage: Int,
        @Field("pageSize") pageSize: Int = 10,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pubType") pubType: String = "app"
    ): Call<BaseDataBean<PagedBean<ShortVideoBean>>>

    @FormUrlEncoded
    @POST("culture/prov/webRequestService/shortVideoCollect")
    fun collectList(
        @Field("curPage") curPage: Int,
        @Field("pageSize") pageSize: Int = 10,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pubType") pubType: String = "app"
    ): Call<BaseDataBean<PagedBean<ShortVideoBean>>>

    @FormUrlEncoded
    @POST("culture/prov/webRequestService/delShortVideoByUser")
    fun delVideo(
        @Field("resId") resId: String,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pubType") pubType: String = "app"
    ): Call<BaseDataBean<FunBean>>


    /**
     * A nullable field defaulting to an empty string is sent as an empty value, while an explicit
     * null makes Retrofit leave that field out of the form.
     */
    @FormUrlEncoded
    @POST("culture/prov/shortVideoService/publishShortVideo")
    fun publish(
        @Field("introduction") introduction: String,//简介
        @Field("resName") resName: String,//视频题目
        @Field("rawSource") rawSource: String,//原视频
        @Field("duration") duration: String,
        @Field("tagId") tagId: String,
        @Field("websiteResId") websiteResId: String? = "", //关联的资源ID
        @Field("orgId") orgId: String? = "",//机构ID
        @Field("audioName") audioName: String? = "",//音频名称
        @Field("siteId") siteId: String? = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String? = UserManger.userId(),
        @Field("pubType") pubType: String? = "app",
        @Field("collectionId") collectionId: String? = ""//资源合集ID
        ): Call<BaseDataBean<BusinessBean<String>>>

    /**
     * The fixed query string in the path goes out on every request alongside the form body;
     * pageType, channelCode and resId have no defaults and follow defaulted ones, so callers
     * usually pass them by name.
     */
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String? = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String? = UserManger.userId(),
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String? = "1",
        @Field("channelCode") channelCode: String,
        @Field("source") source: String? = "3",
        @Field("resId") resId: String
    ): Call<BaseDataBean<SearchListBean>>
}
