/*
 * Declares Retrofit endpoints for the volunteer section: a registration check, a paged list of
 * volunteers or teams, a paged list of volunteer activities, and a page-visit log post. Every
 * method returns an unexecuted Call whose body is wrapped in BaseDataBean, so a caller such as
 * IndexVolunteerService must execute it and unwrap the result. Most parameters have defaults, so
 * callers pass only what varies, such as the page number or the resource id.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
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
 * Defaults are evaluated on each call, so saveAccessPageLog reads UserManger.userId() afresh and
 * sends it as a form field, while its controller name travels in the fixed query string.
 * queryActivity takes page and size as Strings and defaults to the first page of 4 items, whereas
 * queryVolunteers takes Ints with no default.
 */
interface IndexVolunteerApi {

    /** 是否入驻*/
    @GET("culture/prov/volunteerService/checkRegisterVolunteer")
    fun checkRegister(
        @Query("userId") userId: String,
    ): Call<BaseDataBean<BusinessBean<String>>>

    // 人才库 - 志愿者
    // 0-个人，1-团队
    @GET("culture/prov/volunteerService/pageRes")
    fun queryVolunteers(
        @Query("volunteerType") type: String,
        @Query("curPage") page: Int,
        @Query("pageSize") size: Int,
        @Query("pubType") pubType: String = "app",
        @Query("source") source: String = "H5",
    ): Call<BaseDataBean<PagedBean<ItemVolunteerBean>>>

    //志愿活动

    @GET("culture/prov/resourcePageService/getResourcePage")
    fun queryActivity(
        @Query("userId") userId: String,
        @Query("curPage") curPage: String = "1",
        @Query("pageSize") pageSize: String = "4",
        @Query("pubType") pubType: String = "app",
        @Query("source") source: String = "H5",
        @Query("resType") resType: String = "ACTIVITY_TYPE_VOLUNTEER",
        @Query("channelCode") channelCode: String = "CHANNEL_ACTIVITY",
    ): Call<BaseDataBean<PagedBean<VolunteerActivityBean>>>

    //页面访问埋点
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String = "1",
        @Field("channelCode") channelCode: String,
        @Field("source") source: String = "3",
        @Field("resId") resId: String,
    ): Call<BaseDataBean<SearchListBean>>
}
