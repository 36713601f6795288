/*
 * Loads venue detail data for a screen. Each public method starts a launchResult block that calls
 * a suspend method on one VenueDetailManager and folds the ExtData. A success goes to a handler
 * that posts it to the matching LiveData, and a failure goes to handleFailure from
 * BaseDetailViewModel.
 */
package com.welberel.hlj.cloud.venue.model

import androidx.lifecycle.MutableLiveData

import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel
import com.welberel.hlj.cloud.venue.domain.PlaceListBean
import com.welberel.hlj.cloud.venue.domain.RecommendListBean
import com.welberel.hlj.cloud.venue.domain.VenueDetailTotalBean
import com.welberel.hlj.cloud.venue.manager.VenueDetailManager

import java.util.ArrayList

class VenueDetailViewModel : BaseDetailViewModel() {

    var detailData = MutableLiveData<VenueDetailTotalBean>()

    var placeList = MutableLiveData<PlaceListBean>()

    var recommendList = MutableLiveData<ArrayList<RecommendListBean>>()

    private val manager = VenueDetailManager()

    fun venueDetail(venueId: String) {
        launchResult {
            manager.venueDetail(venueId).fold(
                ::handlerVenueDetail,
                ::handleFailure
            )
        }
    }

    /**
     * Only sends the access log. Its result is not folded, so no LiveData and no failure handler
     * see it.
     */
    fun saveLog(pageType : String, channelCode : String, resId : String){
        launchResult {
            manager.saveAccessPageLog(pageType, channelCode, resId)
        }
    }

    fun placeList(venueId: String) {
        launchResult {
            manager.placeList(venueId).fold(
                ::handlerPlaceList,
                ::handleFailure
            )
        }
    }

    fun recommendList(venueId: String) {
        launchResult {
            manager.recommendList(venueId).fold(
                ::handlerRecommendList,
                ::handleFailure
            )
        }
    }

    /**
     * postValue may be called off the main thread. If several values are posted before the main
     * thread runs, observers get only the last one.
     */
    private fun handlerVenueDetail(bean: VenueDetailTotalBean) {
        detailData.postValue(bean)
    }

    private fun handlerPlaceList(bean: PlaceListBean) {
        placeList.postValue(bean)
    }

    private fun handlerRecommendList(list: ArrayList<RecommendListBean>) {
        recommendList.postValue(list)
    }
}
