/*
 * Declares the Retrofit POST endpoints for the culture and live module: activity types, calendar
 * day marks for a month, lives on a date, recommendations, live detail, paged live lists, related
 * resources and page-visit logging. Every method is form-encoded and returns an unstarted Call
 * whose body is wrapped in BaseDataBean, so the caller must execute or enqueue it. Most parameters
 * carry defaults, so callers usually pass only the varying value, such as a date, resId or page
 * number.
 */
package com.welberel.cloud.culture

import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.cloud.culture.domain.CultureDataBean
import com.welberel.cloud.culture.domain.CultureDetailBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.domain.LiveListBean
import com.welberel.cloud.culture.domain.LiveTypeBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.BaseDataBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.ArrayList

/**
 * An omitted argument takes its default at each call, so userId is whatever UserManger.userId()
 * returns at that moment, not at startup. Several methods share the same fixed siteId default.
 * liveList pages start at curPage 1, and pageSize and sortType are sent as strings. The empty
 * queryResStatus default is still sent, as a field with no value. saveAccessPageLog sends a query
 * parameter in its path together with its form fields, and pageType, channelCode and resId have no
 * defaults, so they must be supplied.
 */
interface CultureApi {
    // 文化活动类型
    @FormUrlEncoded
    @POST("culture/prov/classifyService/getChannelClassify")
    fun liveType(@Field("channelCode") channelCode: String = "CHANNEL_LIVE")
            : Call<BaseDataBean<ArrayList<LiveTypeBean>>>

    // 获取日历圆点数据
    @FormUrlEncoded
    @POST("culture/prov/liveService/getLiveMonthDayList")
    fun calendarDate(
        @Field("year") year: Int,
        @Field("month") month: String,
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("channel") channel: String = "app"
    ): Call<BaseDataBean<ArrayList<CalendarDateBean>>>

    // 当天直播详情列表数据
    @FormUrlEncoded
    @POST("culture/prov/liveService/getLiveListByDate")
    fun liveDateData(
        @Field("liveDate") liveDate: String,
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64"
    ): Call<BaseDataBean<ArrayList<CultureLiveBean>>>

    // 推荐文化活动直播列表数据
    @FormUrlEncoded
    @POST("culture/prov/resService/getRecommendByColumns")
    fun cultureData(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("channelCode") channelCode: String = "CHANNEL_LIVE"
    ): Call<BaseDataBean<ArrayList<CultureDataBean>>>

    // 文化活动直播详情数据
    @FormUrlEncoded
    @POST("culture/prov/liveService/getLiveById")
    fun cultureDetail(
        @Field("resId") resId: String,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("source") source: String = "APP",
    ): Call<BaseDataBean<CultureDetailBean>>

    // 直播列表数据
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun liveList(
        @Field("channelClassifyId") channelClassifyId: String,
        @Field("queryResStatus") queryResStatus: String = "",
        @Field("sortType") sortType: String = "0",
        @Field("pageSize") pageSize: String = "10",
        @Field("curPage") curPage: Int = 1,
        @Field("channelCode") channelCode: String = "CHANNEL_LIVE",
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<LiveListBean>>

    // 推荐资源列表数据
    @FormUrlEncoded
    @POST("culture/prov/resService/getResRecommendList")
    fun recommendList(
        @Field("resId") resId: String,
        @Field("showNum") showNum: String = "6",
    ): Call<BaseDataBean<ArrayList<CultureLiveBean>>>

    // 保存访问页面日志
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String = "1",
        @Field("channelCode") channelCode: String,
        @Field("source") source: String = "3",
        @Field("resId") resId: String
    ): Call<BaseDataBean<SearchListBean>>
}
