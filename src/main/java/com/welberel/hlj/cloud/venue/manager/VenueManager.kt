/*
 * Wraps VenueApi's city, venue type, map list, paged venue list and access page log calls as
 * suspend functions. Each passes the built call to BaseManager.request and returns its ExtData,
 * with FailureBean as the failure type. All five share one service created with the manager.
 */
package com.welberel.hlj.cloud.venue.manager

import com.welberel.hlj.cloud.publisher.domain.CityListBean
import com.welberel.hlj.cloud.publisher.domain.CityVenueListBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.publisher.domain.VenueListBean
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean
import com.welberel.hlj.cloud.venue.VenueApi
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

import java.util.ArrayList

class VenueManager : BaseManager() {

    private val service = getService(VenueApi::class.java)

    suspend fun cityList(): ExtData<CityListBean, FailureBean> = request(service.cityList())

    suspend fun venueType(): ExtData<ArrayList<VenueTypeBean>, FailureBean> = request(service.venueType())

    suspend fun saveAccessPageLog(pageType : String, channelCode : String, resId : String): ExtData<SearchListBean, FailureBean>
            = request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))

    /**
     * Filters are passed by position, so their order must match VenueApi.mapVenueList. All five
     * are Strings, so a mismatch would still compile. Unlike venueList, this call takes a keyword
     * and no page.
     */
    suspend fun mapVenueList(cityId : String, typeId : String, statusId : String, sortId : String, keyWord : String): ExtData<CityVenueListBean, FailureBean>
        = request(service.mapVenueList(cityId, typeId, statusId, sortId, keyWord))

    /**
     * pageNumber picks the page, and the four filters keep the same order as in mapVenueList.
     */
    suspend fun venueList(cityId : String, typeId : String, statusId : String, sortId : String, pageNumber : Int): ExtData<VenueListBean, FailureBean>
        = request(service.venueList(cityId, typeId, statusId, sortId, pageNumber))

}
