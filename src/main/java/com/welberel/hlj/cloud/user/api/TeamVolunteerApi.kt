/*
 * Declares Retrofit endpoints for a volunteer team. Two GET calls fetch the team's info and its
 * activity list by user id. Two form POSTs register and edit the team from a free-form field map.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 * Responses are parsed into a BaseDataBean wrapper.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.user.domain.TeamVolunteerInfoBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.BusinessBean
import com.welberel.hlj.net.bean.PagedBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * queryInfo, queryActivity and edit use the same paths as the methods of those names in
 * VolunteerApi, but queryInfo here parses the body as TeamVolunteerInfoBean. Map keys are sent
 * verbatim as form field names.
 */
interface TeamVolunteerApi {

    /**
     * 团队志愿者信息
     */
    @GET("culture/prov/webRequestService/getVolunteerByUserId")
    fun queryInfo(
        @Query("userId") userId: String,
        @Query("source") source: String = "APP"
    ): Call<BaseDataBean<TeamVolunteerInfoBean>>

    /**
     * 查询志愿活动
     */
    @GET("culture/prov/webRequestService/getUserVolunteerActivityList")
    fun queryActivity(
        @Query("userId") userId: String
    ): Call<BaseDataBean<PagedBean<VolunteerActivityBean>>>


    /*** 注册招募志愿团队 */
    @FormUrlEncoded
    @POST("culture/prov/volunteerTeamService/registerVolunteerTeam")
    fun register(@FieldMap params: Map<String, String>):
            Call<BaseDataBean<BusinessBean<Any>>>

    /*** 修改 */
    @FormUrlEncoded
    @POST("culture/prov/webRequestService/setVolunteerByUserId")
    fun edit(@FieldMap params: Map<String, String>):
            Call<BaseDataBean<BusinessBean<Any>>>
}
