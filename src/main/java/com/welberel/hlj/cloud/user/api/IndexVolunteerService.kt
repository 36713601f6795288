/*
 * Wraps IndexVolunteerApi in suspend calls that pass each Call to the inherited request and return
 * ExtData, with the data as Left and a FailureBean as Right. Only checkRegister adds its own
 * logic, which turns the server's business code into a pass-or-fail answer.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

object IndexVolunteerService : BaseManager() {

    /**
     * Built by getService on first use, so the Retrofit proxy is not created until a query runs.
     */
    private val api by lazy {
        getService(IndexVolunteerApi::class.java)
    }

    suspend fun checkRegister(): ExtData<Boolean, FailureBean> {
        try {
            val result = api.checkRegister(UserManger.userId())
            val ext = request(result)
            // A transport failure, a missing body or a business code other than "200" is thrown
            // and then caught below. The result is therefore either Left(true) or Right carrying
            // the exception message, and Left(false) is never returned. For example, a body with
            // code "500" ends as Right, with that body's msg as the message.
            if (ext.isRight()) throw Exception("访问失败")
            val business = ext.left() ?: throw Exception("访问失败")
            if (business.code != "200") throw Exception("${business.msg}")
            return ExtData.Left(true)
        } catch (e: Exception) {
            e.printStackTrace()
            return ExtData.Right(FailureBean.failure("${e.message}"))
        }
    }

    suspend fun queryVolunteers(page: Int, size: Int): ExtData<PagedBean<ItemVolunteerBean>, FailureBean> {
        return request(api.queryVolunteers("0", page, size))
    }

    /**
     * Uses the same endpoint as queryVolunteers and differs only in the volunteerType it passes,
     * "1" instead of "0".
     */
    suspend fun queryTeam(page: Int, size: Int): ExtData<PagedBean<ItemVolunteerBean>, FailureBean> {
        return request(api.queryVolunteers("1", page, size))
    }

    suspend fun queryActivity(): ExtData<PagedBean<VolunteerActivityBean>, FailureBean> {
        return request(api.queryActivity(UserManger.userId()))
    }

    //页面访问埋点
    suspend fun saveAccessPageLog(
        pageType: String,
        channelCode: String,
        resId: String,
    ): ExtData<SearchListBean, FailureBean> {
        return request(api.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }
}
