/*
 * Declares the Retrofit calls used by the stations screens: each is a form-encoded POST that
 * returns a Call whose body is wrapped in BaseDataBean. Most fields have default values, so
 * callers usually pass only the fields that differ. Defaults that call UserManger.userId() are
 * evaluated on every call, not once.
 */
package com.welberel.hlj.cloud.stations

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.stations.bean.CityVenueBean
import com.welberel.hlj.cloud.stations.bean.ProvinceVenueBean
import com.welberel.hlj.cloud.stations.bean.StatisticsDataBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StationsApi : IService {

    /**
     * 站馆信息
     */
    @FormUrlEncoded
    @POST("culture/prov/indexService/getIndexSiteInfo")
    fun provinceVenue(
        @Field("webSiteId") webSiteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<ProvinceVenueBean>>

    /**
     * 省级、城市场馆类型数量
     */
    @FormUrlEncoded
    @POST("culture/prov/indexService/getCityVenuData")
    fun statisticsData(
        @Field("level") level: String = "PROV",
        @Field("cityId") cityId: String = ""
    ): Call<BaseDataBean<StatisticsDataBean>>

    /**
     * Fetches the per-city venue list as an ArrayList of CityVenueBean. Unlike provinceVenue, it
     * sends no userId field.
     */
    @FormUrlEncoded
    @POST("culture/prov/indexService/getCityVenuList")
    fun cityVenueList(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP"
    ): Call<BaseDataBean<ArrayList<CityVenueBean>>>

    /**
     * Posts a page-access log entry. pageType, channelCode and resId have no defaults, so every
     * caller must supply them. The controller name travels in the path's query string, not as a
     * form field, and the response body is typed as SearchListBean.
     */
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pageType") pageType: String,//列表类型-列表类型1热点列表、2公共文化资讯列表、3专题活动列表 4在线培训列表、5信息公开列表
        @Field("pageUrl") pageUrl: String = "1",//具体内容uuid
        @Field("channelCode") channelCode: String,//站点ID
        @Field("source") source: String = "3",//3app
        @Field("resId") resId: String//详情中资源类型对应存放的资源uuid
    ):
            Call<BaseDataBean<SearchListBean>>

}
