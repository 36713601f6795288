/*
 * Exposes station screen data to observers through LiveData fields. Each public loader starts a
 * coroutine with launchResult and calls StationsManager. It then folds the ExtData result, so
 * success goes to a private handler that posts the bean and failure goes to handleFailure from
 * BaseViewModel.
 */
package com.welberel.hlj.cloud.stations.model

import androidx.lifecycle.MutableLiveData

import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.stations.bean.CityVenueBean
import com.welberel.hlj.cloud.stations.bean.ProvinceVenueBean
import com.welberel.hlj.cloud.stations.bean.StatisticsDataBean
import com.welberel.hlj.cloud.stations.manager.StationsManager

class StationsViewModel : BaseViewModel() {

    /**
     * Each view model creates its own manager, and all loaders below share it.
     */
    val manager: StationsManager = StationsManager()

    var statisticsData: MutableLiveData<StatisticsDataBean> = MutableLiveData()

    var provinceVenueData: MutableLiveData<ProvinceVenueBean> = MutableLiveData()

    var cityVenueList: MutableLiveData<ArrayList<CityVenueBean>> = MutableLiveData()

    fun statisticsData() {
        // The fold takes the success handler first and the failure handler second, as their
        // parameter types show.
        launchResult {
            manager.statisticsData()
                    .fold(this@StationsViewModel::handlerStatisticsData,
                            this@StationsViewModel::handleFailure)
        }
    }

    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            // resId is always passed as an empty string here, and the result is not folded, so a
            // failed log call never reaches handleFailure.
            manager.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun provinceVenue() {
        launchResult {
            manager.provinceVenue()
                    .fold(this@StationsViewModel::handlerProvinceVenueData,
                            this@StationsViewModel::handleFailure)
        }
    }

    fun cityVenueList() {
        launchResult {
            manager.cityVenueList()
                    .fold(this@StationsViewModel::handlerCityVenueData,
                            this@StationsViewModel::handleFailure)
        }
    }

    private fun handlerStatisticsData(bean: StatisticsDataBean) {
        // postValue may be called off the main thread, and when several posts arrive before
        // dispatch, observers see only the last value.
        statisticsData.postValue(bean)
    }

    private fun handlerProvinceVenueData(bean: ProvinceVenueBean) {
        provinceVenueData.postValue(bean)
    }

    private fun handlerCityVenueData(list: ArrayList<CityVenueBean>) {
        cityVenueList.postValue(list)
    }
}
