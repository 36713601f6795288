/*
 * Exposes VenueApi's venue detail, place list, recommendation and access page log calls as suspend
 * functions. Each one builds its call on the shared service and hands it to BaseManager.request,
 * whose ExtData pairs the payload type with FailureBean.
 */
package com.welberel.hlj.cloud.venue.manager

import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.venue.VenueApi
import com.welberel.hlj.cloud.venue.domain.PlaceListBean
import com.welberel.hlj.cloud.venue.domain.RecommendListBean
import com.welberel.hlj.cloud.venue.domain.VenueDetailTotalBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

import java.util.ArrayList

class VenueDetailManager : BaseManager() {

    /**
     * Created once with the manager and reused by all four calls.
     */
    private val service: VenueApi = getService(VenueApi::class.java)

    suspend fun venueDetail(venueId: String): ExtData<VenueDetailTotalBean, FailureBean>
        = request(service.venueDetail(venueId))

    suspend fun placeList(venueId: String): ExtData<PlaceListBean, FailureBean>
        = request(service.placeList(venueId))

    suspend fun recommendList(venueId: String): ExtData<ArrayList<RecommendListBean>, FailureBean>
        = request(service.recommendList(venueId))

    /**
     * Named arguments bind the three String values by name, so a swapped order cannot reach
     * VenueApi unnoticed.
     */
    suspend fun saveAccessPageLog(pageType : String, channelCode : String, resId : String): ExtData<SearchListBean, FailureBean>
        = request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
}
