/*
 * Retrofit interface declaring form-encoded POST calls for the audio-visual area: channel
 * categories, paged resource lists, video and audio details, recommendations, and two statistics
 * reports. Each method returns an unstarted Call whose body is wrapped in BaseDataBean, so the
 * caller must execute or enqueue it and unwrap the payload. Default arguments are evaluated at
 * each call, so UserManger.userId() reflects whoever is logged in at that moment. Some endpoints
 * serve more than one method. getResourcePage backs both audioVisualList and videoAudioList, with
 * different fields and page sizes. getResRecommendList backs recommendList, which defaults to 6
 * items, and queryAudioRecommend, which defaults to 4 items, each parsed into a different bean
 * type. curPage is a String in one method and an Int in another, and both are sent as text in the
 * form body. saveAccessPageLog and addPlayNum send the same hard-coded siteId default.
 */
package com.welberel.hlj.cloud.audiovisual.api

import com.welberel.hlj.cloud.audiovisual.domain.AudioDetailBean
import com.welberel.hlj.cloud.audiovisual.domain.AudioRecommendBean
import com.welberel.hlj.cloud.audiovisual.domain.BaseEntityBean
import com.welberel.hlj.cloud.audiovisual.domain.ListTypeBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualDetailBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.PagedBean

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 声像
 */
interface AudiovisualApi {

    //获取声像分类
    @FormUrlEncoded
    @POST("culture/prov/classifyService/getChannelClassify")
    fun visualType(@Field("channelCode") channelCode: String): Call<BaseDataBean<ArrayList<ListTypeBean>>>

    //声像分类下的列表
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun audioVisualList(
        @Field("channelCode") channelCode: String,
        @Field("pubType") pubType: String = "app",
        @Field("curPage") curPage: String = "1",
        @Field("pageSize") pageSize: String = "4"
    ): Call<BaseDataBean<VisualSpaceBean>>

    //获取视频数据集合（全部，热门，最新..视频）
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun videoAudioList(
        @Field("channelClassifyId") channelClassifyId: String,
        @Field("sortType") sortType: String,
        @Field("channelCode") channelCode: String,
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("curPage") curPage: Int = 1,
        @Field("pageSize") pageSize: String = "10"
    ): Call<BaseDataBean<VisualSpaceBean>>

    //视频详情
    @FormUrlEncoded
    @POST("culture/prov/videoService/getVideoListById")
    fun visualDetail(
        @Field("resId") id: String,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("source") source: String = "APP"
    ): Call<BaseDataBean<VisualDetailBean>>


    //声像模块 推荐列表
    @FormUrlEncoded
    @POST("culture/prov/resService/getResRecommendList")
    fun recommendList(
        @Field("resId") resId: String,
        @Field("showNum") showNum: String = "6",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<ArrayList<RecommendBean>>>

    /**
     * Records a page visit. The SwordControllerName query parameter is fixed in the path and sent
     * alongside the form fields. pageType, channelCode and resId have no defaults but sit between
     * defaulted parameters, so Kotlin callers must pass them by name to keep the other defaults.
     * The reply is parsed as SearchListBean, the same type used by addPlayNum.
     */
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String = "1",
        @Field("channelCode") channelCode: String,
        @Field("source") source: String = "2",
        @Field("resId") resId: String
    ): Call<BaseDataBean<SearchListBean>>

    //音频模块 推荐列表
    @FormUrlEncoded
    @POST("culture/prov/resService/getResRecommendList")
    fun queryAudioRecommend(
        @Field("resId") resId: String,
        @Field("showNum") showNum: String = "4",
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId(),
    ): Call<BaseDataBean<ArrayList<AudioRecommendBean>>>

    /* 获取音频详情列表*/
    @FormUrlEncoded
    @POST("culture/prov/audioService/getAudioListById")
    fun queryAudioDetail(
        @Field("resId") resId: String,
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
    ): Call<BaseDataBean<BaseEntityBean<AudioDetailBean>>>

    /* 获取音频 大列表*/
    @FormUrlEncoded
    @POST("culture/prov/audioService/getAudioList")
    fun queryAudioList(
        @Field("resId") resId: String,
        @Field("curPage") curPage: Int = 1,
        @Field("pageSize") pageSize: Int = 6,
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("orderBy") orderBy: String = "1",
    ): Call<BaseDataBean<PagedBean<AudioDetailBean>>>


    //点播量+1
    @FormUrlEncoded
    @POST("culture/prov/statistics/addPlayNum")
    fun addPlayNum(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("resId") resId: String
    ): Call<BaseDataBean<SearchListBean>>

}
