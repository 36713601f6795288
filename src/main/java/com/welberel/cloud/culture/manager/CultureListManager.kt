/*
 * Exposes culture listings, calendar days, live-stream lists and types, and page-access logging as
 * suspend calls over CultureApi. Each method forwards its arguments unchanged to one CultureApi
 * method and passes the result to BaseManager.request, returning an ExtData with the typed data or
 * a FailureBean. The methods keep no state besides the shared service, so they can be called in
 * any order.
 */
package com.welberel.cloud.culture.manager

import com.welberel.cloud.culture.CultureApi
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.cloud.culture.domain.CultureDataBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.domain.LiveListBean
import com.welberel.cloud.culture.domain.LiveTypeBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class CultureListManager : BaseManager() {
    /**
     * Created once per manager by getService and reused by every call below.
     */
    private val service = getService(CultureApi::class.java)
    suspend fun cultureData(): ExtData<ArrayList<CultureDataBean>, FailureBean> {
        return request(service.cultureData())
    }

    /**
     * year goes as an Int and month as a String, both unconverted.
     */
    suspend fun calendarDate(year: Int, month: String): ExtData<ArrayList<CalendarDateBean>, FailureBean> {
        return request(service.calendarDate(year, month))
    }

    suspend fun liveDate(liveDate: String): ExtData<ArrayList<CultureLiveBean>, FailureBean> {
        return request(service.liveDateData(liveDate))
    }

    suspend fun liveType(): ExtData<ArrayList<LiveTypeBean>, FailureBean> {
        return request(service.liveType())
    }

    // Only page type, channel code and resource id are passed; the other parameters keep their defaults.
    suspend fun saveAccessPageLog(
        pageType: String,
        channelCode: String,
        resId: String
    ): ExtData<SearchListBean, FailureBean> {
        return request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }

    /**
     * pageNumber is passed by name (as curPage), so any parameters between state and
     * pageNumber keep their defaults.
     */
    suspend fun liveList(
        typeId: String,
        state: String,
        sortType: String,
        pageNumber: Int
    ): ExtData<LiveListBean, FailureBean> {
        // typeId, state and sortType are positional, so their order must match
        // CultureApi.liveList.
        return request(
            service.liveList(
                typeId,
                state,
                sortType,
                curPage = pageNumber
            )
        )
    }
}
