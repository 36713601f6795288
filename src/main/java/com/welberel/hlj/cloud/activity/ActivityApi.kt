/*
 * Declares the activity module's HTTP endpoints as a Retrofit service. Each method is a
 * form-encoded POST whose named fields become the request body, and the reply is parsed into
 * BaseDataBean wrapping an activity domain type. A method only builds a Call; nothing is sent
 * until the caller executes or enqueues it, and a Call can run only once. Kotlin default arguments
 * supply fixed fields such as pubType, source and channelCode, and a default like
 * UserManger.userId() is evaluated again on each call, so the value current at that moment is
 * sent. By field name, activityType yields the channelClassifyId that activityList filters on, and
 * activitySession yields the sessionId that activityReserve takes.
 */
package com.welberel.hlj.cloud.activity

import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.activity.domain.ActivityDetailBean
import com.welberel.hlj.cloud.activity.domain.ActivityListBean
import com.welberel.hlj.cloud.activity.domain.ActivityReserveBean
import com.welberel.hlj.cloud.activity.domain.ActivityTypeBean
import com.welberel.hlj.cloud.activity.domain.CityListBean
import com.welberel.hlj.cloud.activity.domain.ReserveSessionBean
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ActivityApi : IService {
        /**
         * 获取推荐列表
         */
        @FormUrlEncoded
        @POST("culture/prov/resService/getResRecommendList")
        fun recommendList(
                @Field("resId") resId: String,
                @Field("showNum") showNum: String = "6"
        ): Call<BaseDataBean<ArrayList<ActivityBean>>>

        /**
         * 活动详情页详情
         */
        @FormUrlEncoded
        @POST("culture/prov/activityService/getActivityById")
        fun activityDetail(
                @Field("resId") resId: String,
                @Field("userId") userId: String = UserManger.userId(),
                @Field("source") source: String = "APP"
        ): Call<BaseDataBean<ActivityDetailBean>>

        /**
         * 提交活动预约
         */
        @FormUrlEncoded
        @POST("culture/prov/orderService/saveActivityBook")
        fun activityReserve(
                @Field("resId") resId: String,
                @Field("orderNum") orderNum: String,
                @Field("sessionId") sessionId: String,
                @Field("contact") contact: String,
                @Field("phone") phone: String,
                @Field("msgCode") msgCode: String,
                @Field("msgType") msgType: String = "activity",
                @Field("userId") userId: String = UserManger.userId(),
                @Field("orderName") orderName: String = "",
                @Field("orderTime") orderTime: String = ""
        ): Call<BaseDataBean<ActivityReserveBean>>

        /**
         * 取消预约/报名
         */
        @FormUrlEncoded
        @POST("culture/prov/cancelBookRecordService/cancelBookRecord")
        fun cancelReserve(
                @Field("recordId") recordId: String,
                @Field("type") type: String = "activity",
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("userId") userId: String = UserManger.userId()
        ): Call<BaseDataBean<FunBean>>

        /**
         * 活动预约场次信息
         */
        @FormUrlEncoded
        @POST("culture/prov/orderService/activitySession")
        fun activitySession(
                @Field("activityId") activityId: String,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("userId") userId: String = UserManger.userId()
        ): Call<BaseDataBean<ReserveSessionBean>>

        /**
         * 根据活动时间查询活动列表
         *
         * @activityDate String 活动日期
         */
        @FormUrlEncoded
        @POST("culture/prov/activityService/getActivityListByDate")
        fun activityDateData(
                @Field("activityDate") activityDate: String,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("userId") userId: String = UserManger.userId()
        ): Call<BaseDataBean<ArrayList<ActivityBean>>>

        /**
         * 活动更多·分类信息
         *
         * @channelCode String 频道编码
         */
        @FormUrlEncoded
        @POST("culture/prov/classifyService/getChannelClassify")
        fun activityType(
                @Field("channelCode") channelCode: String = "CHANNEL_ACTIVITY"
        ): Call<BaseDataBean<ArrayList<ActivityTypeBean>>>

        /**
         * 活动更多·日历日期
         *
         * @year int 年
         * @month String 月
         * @channel String 频道
         */
        @FormUrlEncoded
        @POST("culture/prov/activityService/getActivityMonthDayList")
        fun calendarDate(
                @Field("year") year: Int,
                @Field("month") month: String,
                @Field("channel") channel: String = "app"
        ): Call<BaseDataBean<ArrayList<CalendarDateBean>>>

        /**
         * 活动更多·筛选接口
         * bookAble 是否能预订
         * cityId 城市id
         * sortType 排序方式
         * pageNumber 分页
         * @pageSize 每页个数
         */
        @FormUrlEncoded
        @POST("culture/prov/resourcePageService/getResourcePage")
        fun activityList(
                @Field("cityId") cityId: String,
                @Field("channelClassifyId") channelClassifyId: String,
                @Field("bookAble") bookAble: String,
                @Field("sortType") sortType: String = "0",
                @Field("curPage") pageNumber: Int = 1,
                @Field("pageSize") pageSize: Int = 10,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("channelCode") channelCode: String = "CHANNEL_ACTIVITY"
        ): Call<BaseDataBean<ActivityListBean>>

        /**
         * 活动更多·筛选接口城市列表
         */
        @FormUrlEncoded
        @POST("culture/prov/sysAreaService/getCityList")
        fun cityList(
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("userId") userId: String = UserManger.userId()
        ): Call<BaseDataBean<CityListBean>>

        /**
         * Logs a page visit. The SwordControllerName pair is part of the path's query string, so
         * it goes with every request next to the form body. pageType, channelCode and resId have
         * no defaults and come after defaulted parameters. A Kotlin caller that wants the defaults
         * must therefore pass those three by name, for example saveAccessPageLog(pageType = t,
         * channelCode = c, resId = r).
         */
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
