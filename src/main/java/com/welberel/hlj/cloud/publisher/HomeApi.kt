/*
 * Retrofit service for the home-page endpoints: banner data, two module lists, keyword search and
 * a page-access log. Every method is a form-encoded POST that returns an unexecuted Call wrapping
 * BaseDataBean around a domain bean, so the caller decides whether to execute or enqueue it. Most
 * parameters have defaults, so callers usually pass only the values that have none.
 */
package com.welberel.hlj.cloud.publisher

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.BannerListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleNewListBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Kotlin evaluates default arguments at each call, so saveAccessPageLog reads UserManger.userId()
 * anew every time. keyWord, pageType, channelCode and resId come after defaulted parameters, so
 * they must be passed by name unless every earlier argument is given. saveAccessPageLog reuses
 * SearchListBean as its response type.
 */
interface HomeApi : IService {

    /**获取首页banner**/
    @FormUrlEncoded
    @POST("culture/prov/indexService/getIndexDate")
    fun banner(@Field("pubType") pubType: String = "app"): Call<BaseDataBean<BannerListBean>>

    /**获取首页功能模块列表**/
    @FormUrlEncoded
    @POST("culture/prov/indexService/getIndexDate2")
    fun moduleList(@Field("pubType") pubType: String = "app"): Call<BaseDataBean<ModuleListBean>>
    /**获取首页功能模块列表**/
    @FormUrlEncoded
    @POST("culture/prov/indexService/indexDataThree")
    fun moduleNewList(@Field("pubType") pubType: String = "app"): Call<BaseDataBean<ModuleNewListBean>>

    /**获取搜索列表**/
    @FormUrlEncoded
    @POST("culture/prov/searchService/getSearchData")
    fun searchList(@Field("pubType") pubType: String = "app", @Field("keyWord") keyWord: String): Call<BaseDataBean<SearchListBean>>

    /**记录视图**/
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        //type=0视图,type=1对象,type=2文章，type=3视频,type=4直播，type=5专题，type=6专栏，type=7课程，type=8排行版，type=9地图，type=10老年大学，type=11讲座
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String = "1",
        @Field("channelCode") channelCode: String,//栏目代码
        @Field("source") source: String = "3",//来源：0web，1微信，2支付宝，3安卓，4IOS
        @Field("resId") resId: String
    ): Call<BaseDataBean<SearchListBean>>
}
