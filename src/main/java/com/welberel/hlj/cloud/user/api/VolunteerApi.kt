/*
 * Declares Retrofit endpoints for an individual volunteer. GET calls fetch the profile and
 * activity list by user id, register posts a free-form field map, and edit posts either a fixed
 * set of named fields or a map. Each method returns an unexecuted Call with the body wrapped in
 * BaseDataBean, and only register expects a BusinessBean<String> payload.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.domain.VolunteerInfoBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.BusinessBean
import com.welberel.hlj.net.bean.PagedBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The typed edit requires every field as a non-null String, sends the SMS code as msgCheckCode,
 * and defaults msgType to "volunteer".
 */
interface VolunteerApi {

    /**
     * 志愿者信息
     */
    @GET("culture/prov/webRequestService/getVolunteerByUserId")
    fun queryInfo(
        @Query("userId") userId: String,
        @Query("source") source: String = "APP"
    ): Call<BaseDataBean<VolunteerInfoBean>>

    /**
     * 查询志愿活动
     */
    @GET("culture/prov/webRequestService/getUserVolunteerActivityList")
    fun queryActivity(
        @Query("userId") userId: String
    ): Call<BaseDataBean<PagedBean<VolunteerActivityBean>>>

    /***
     * 注册志愿者
     */
    @FormUrlEncoded
    @POST("culture/prov/volunteerService/registerVolunteer")
    fun register(@FieldMap params: Map<String, String>):
            Call<BaseDataBean<BusinessBean<String>>>

    /*** 修改 */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/setVolunteerByUserId")
    fun edit(
        @Field("userId") userId: String,
        @Field("prov") prov: String,
        @Field("city") city: String,
        @Field("county") county: String,
        @Field("birthday") birthday: String,
        @Field("volunteerName") volunteerName: String,
        @Field("cardType") cardType: String,
        @Field("idCard") idCard: String,
        @Field("sex") sex: String,
        @Field("politicalOutlook") politicalOutlook: String,
        @Field("nation") nation: String,
        @Field("workingCondition") workingCondition: String,
        @Field("serviceType") serviceType: String,
        @Field("profilePicture") profilePicture: String,
        @Field("introduce") introduce: String,
        @Field("phone") phone: String,
        @Field("education") education: String,
        @Field("idImage1") idImage1: String,
        @Field("idImage2") idImage2: String,
        @Field("msgCheckCode") smsCode: String,
        @Field("msgType") msgType: String = "volunteer"
    ): Call<BaseDataBean<Any>>

    /**
     * Uses the same path as the typed edit, but only the keys present in params are sent and no
     * msgType is added automatically, so a caller that needs it must put it in the map.
     */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/setVolunteerByUserId")
    fun edit(@FieldMap params: Map<String, String>):
            Call<BaseDataBean<Any>>
}
