package com.welberel.hlj.cloud.venue

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.CityListBean
import com.welberel.hlj.cloud.publisher.domain.CityVenueListBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.publisher.domain.VenueListBean
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean
import com.welberel.hlj.cloud.venue.domain.PlaceListBean
import com.welberel.hlj.cloud.venue.domain.RecommendListBean
import com.welberel.hlj.cloud.venue.domain.VenueDetailTotalBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit service for the venue channel, in the form of ActivityApi: every call is a form-encoded
 * POST, and defaults such as userId are evaluated per call.
 */
interface VenueApi : IService {

        /**
         * 场馆详情
         */
        @FormUrlEncoded
        @POST("culture/prov/venueService/getVenueById")
        fun venueDetail(
                @Field("resId") resId: String,
                @Field("userId") userId: String = UserManger.userId(),
                @Field("source") source: String = "APP"
        ): Call<BaseDataBean<VenueDetailTotalBean>>

        /**
         * 场馆的活动室（可预订场地）
         */
        @FormUrlEncoded
        @POST("culture/prov/venueService/getVenueUnitList")
        fun placeList(
                @Field("venueId") venueId: String,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP"
        ): Call<BaseDataBean<PlaceListBean>>

        /**
         * 获取推荐列表
         */
        @FormUrlEncoded
        @POST("culture/prov/resService/getResRecommendList")
        fun recommendList(
                @Field("resId") resId: String,
                @Field("showNum") showNum: String = "6"
        ): Call<BaseDataBean<ArrayList<RecommendListBean>>>

        /**
         * The same page log as ActivityApi.saveAccessPageLog; callers supply pageType, channelCode
         * and resId.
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

        /**
         * 场馆筛选·城市列表
         */
        @FormUrlEncoded
        @POST("culture/prov/sysAreaService/getCityList")
        fun cityList(
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("userId") userId: String = UserManger.userId()
        ): Call<BaseDataBean<CityListBean>>

        /**
         * 场馆分类
         */
        @FormUrlEncoded
        @POST("culture/prov/classifyService/getChannelClassify")
        fun venueType(
                @Field("channelCode") channelCode: String = "CHANNEL_VENUE"
        ): Call<BaseDataBean<ArrayList<VenueTypeBean>>>

        /**
         * 地图场馆：按城市分组，keyWord 为空时不按名称筛选
         */
        @FormUrlEncoded
        @POST("culture/prov/venueService/getMapVenueList")
        fun mapVenueList(
                @Field("cityId") cityId: String,
                @Field("channelClassifyId") channelClassifyId: String,
                @Field("bookAble") bookAble: String,
                @Field("sortType") sortType: String,
                @Field("keyWord") keyWord: String,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("channelCode") channelCode: String = "CHANNEL_VENUE"
        ): Call<BaseDataBean<CityVenueListBean>>

        /**
         * 场馆列表·筛选分页
         */
        @FormUrlEncoded
        @POST("culture/prov/resourcePageService/getResourcePage")
        fun venueList(
                @Field("cityId") cityId: String,
                @Field("channelClassifyId") channelClassifyId: String,
                @Field("bookAble") bookAble: String,
                @Field("sortType") sortType: String = "0",
                @Field("curPage") pageNumber: Int = 1,
                @Field("pageSize") pageSize: Int = 10,
                @Field("pubType") pubType: String = "app",
                @Field("source") source: String = "APP",
                @Field("channelCode") channelCode: String = "CHANNEL_VENUE"
        ): Call<BaseDataBean<VenueListBean>>
}
