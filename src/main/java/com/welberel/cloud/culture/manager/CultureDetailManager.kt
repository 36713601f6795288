package com.welberel.cloud.culture.manager

import com.welberel.cloud.culture.CultureApi
import com.welberel.cloud.culture.domain.CultureDetailBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class CultureDetailManager : BaseManager() {
    /**
     * One service instance is created per manager and shared by both calls.
     */
    private val service = getService(CultureApi::class.java)

    /**
     * resId is passed through unchecked; success or failure comes back in ExtData.
     */
    suspend fun cultureDetail(
        resId: String
    ): ExtData<CultureDetailBean, FailureBean> {
        return request(service.cultureDetail(resId))
    }

    /**
     * Uses the same resId as the detail call, so both can share one id.
     */
    suspend fun recommendList(resId: String): ExtData<ArrayList<CultureLiveBean>, FailureBean> {
        return request(service.recommendList(resId))
    }
}
