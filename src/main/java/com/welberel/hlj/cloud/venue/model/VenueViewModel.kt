/*
 * VenueViewModel runs venue requests through VenueManager inside launchResult and publishes the
 * results as LiveData for observers. Each public method calls one manager method and uses fold to
 * route the result: the first function gets the success value, and the second gets the
 * FailureBean. Every success handler posts to its own field. Failures from the two venue-list
 * requests share listFailure.
 */
package com.welberel.hlj.cloud.venue.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.publisher.domain.CityListBean
import com.welberel.hlj.cloud.publisher.domain.CityVenueListBean
import com.welberel.hlj.cloud.publisher.domain.VenueListBean
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean
import com.welberel.hlj.cloud.venue.manager.VenueManager
import com.welberel.hlj.net.bean.FailureBean

class VenueViewModel : BaseViewModel() {
    val cityList = MutableLiveData<CityListBean>()
    val venueTypeList = MutableLiveData<ArrayList<VenueTypeBean>>()
    val mapVenueList = MutableLiveData<CityVenueListBean>()
    val venueList = MutableLiveData<VenueListBean>()
    /**
     * Both mapVenueList and venueList post their failures here, so this field alone does not tell
     * an observer which request failed.
     */
    var listFailure = MutableLiveData<FailureBean>()

    private val manager = VenueManager()

    /**
     * 城市列表
     */
    fun cityList() {
        launchResult {
            // The empty lambda drops failures, so a failed city request posts nothing and cityList
            // keeps its previous value.
            manager.cityList().fold(::handlerCityList, {})
        }
    }

    /**
     * 页面访问日志
     */
    fun saveLog(pageType: String, channelCode: String, resId: String) {
        launchResult {
            // The result is never read, and nothing is posted for this call.
            manager.saveAccessPageLog(pageType, channelCode, resId)
        }
    }

    /**
     * 场馆类别列表
     */
    fun venueType() {
        launchResult {
            // As with cities, a failure posts nothing.
            manager.venueType().fold(::handlerVenueType, {})
        }
    }

    /**
     * 地图场馆列表
     */
    fun mapVenueList(cityId: String, typeId: String, statusId: String, sortId: String, keyWord: String) {
        launchResult {
            manager.mapVenueList(cityId, typeId, statusId, sortId, keyWord)
                .fold(::handlerMapVenueList, ::handlerListFail)
        }
    }

    /**
     * 场馆列表
     */
    fun venueList(cityId: String, typeId: String, statusId: String, sortId: String, pageNumber: Int) {
        launchResult {
            // Each page's bean replaces the previous value of venueList rather than being added to
            // it.
            manager.venueList(cityId, typeId, statusId, sortId, pageNumber)
                .fold(::handlerVenueList, ::handlerListFail)
        }
    }

    /**
     * 处理城市列表
     */
    private fun handlerCityList(bean: CityListBean) {
        // postValue can be called from any thread, but if several values are posted before the
        // main thread runs, observers see only the last one.
        cityList.postValue(bean)
    }

    /**
     * 处理场馆类别列表
     */
    private fun handlerVenueType(list: ArrayList<VenueTypeBean>) {
        venueTypeList.postValue(list)
    }

    /**
     * 处理地图场馆列表
     */
    private fun handlerMapVenueList(bean: CityVenueListBean) {
        mapVenueList.postValue(bean)
    }

    /**
     * 处理场馆列表
     */
    private fun handlerVenueList(bean: VenueListBean) {
        venueList.postValue(bean)
    }

    /**
     * 处理列表失败数据
     */
    private fun handlerListFail(errorBean: FailureBean) {
        listFailure.postValue(errorBean)
    }
}
