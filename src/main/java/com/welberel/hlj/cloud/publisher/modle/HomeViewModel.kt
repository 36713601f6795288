/*
 * Fetches home-screen data (banners, module lists and city lists) through HomeManager and
 * SwitchCityManager inside launchResult blocks, and exposes each result through its own
 * MutableLiveData. Each request folds the manager's result either into a handler that posts the
 * bean or into handleFailure from BaseViewModel. Handlers use postValue, so observers get values
 * on the main thread and see only the latest one if several posts arrive before dispatch.
 */
package com.welberel.hlj.cloud.publisher.modle

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.publisher.domain.BannerListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleNewListBean
import com.welberel.hlj.cloud.publisher.domain.SiteCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchNewCityBean
import com.welberel.hlj.cloud.publisher.manager.HomeManager
import com.welberel.hlj.cloud.publisher.manager.SwitchCityManager

class HomeViewModel : BaseViewModel() {

    /**
     * Each field is a var, so assigning a new LiveData leaves existing observers attached to the
     * old instance.
     */
    var bannerList = MutableLiveData<BannerListBean>()
    var moduleList = MutableLiveData<ModuleListBean>()
    var moduleNewList = MutableLiveData<ModuleNewListBean>()
    var cityList = MutableLiveData<SwitchCityBean>()
    var cityChangeList = MutableLiveData<SwitchNewCityBean>()
    var citySiteList = MutableLiveData<SiteCityBean>()

    /**
     * One HomeManager serves every home request, while each city method creates a new
     * SwitchCityManager.
     */
    private val manager = HomeManager()

    /**
     * Nothing here folds the result or calls handleFailure, so no LiveData changes.
     */
    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            manager.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun banner() {
        launchResult {
            val result = manager.banner()
            // fold passes the loaded bean to handlerBanner, or the failure to handleFailure.
            result.fold(this@HomeViewModel::handlerBanner, this@HomeViewModel::handleFailure)
        }
    }

    fun moduleList() {
        launchResult {
            val result = manager.moduleList()
            result.fold(this@HomeViewModel::handlerModuleList, this@HomeViewModel::handleFailure)
        }
    }

    fun moduleNewList() {
        launchResult {
            val result = manager.moduleNewlist()
            result.fold(this@HomeViewModel::handlerNewModuleList, this@HomeViewModel::handleFailure)
        }
    }

    fun cityList() {
        launchResult {
            val result = SwitchCityManager().cityList()
            result.fold(this@HomeViewModel::handlerCityList, this@HomeViewModel::handleFailure)
        }
    }

    fun cityNewList() {
        launchResult {
            val result = SwitchCityManager().cityNewList()
            // Reuses the handlerCityList name; the overload that matches this result's bean type
            // decides which LiveData is updated.
            result.fold(this@HomeViewModel::handlerCityList, this@HomeViewModel::handleFailure)
        }
    }

    fun cityChangeNewList(cityId: String, areaId: String) {
        launchResult {
            val result = SwitchCityManager().cityChangeNewList(cityId, areaId)
            // Posts to cityChangeList, which is separate from cityList.
            result.fold(this@HomeViewModel::handlerChangeCityList, this@HomeViewModel::handleFailure)
        }
    }

    fun citySiteList(cityCode: String) {
        launchResult {
            val result = SwitchCityManager().citySiteList(cityCode)
            result.fold(this@HomeViewModel::handlerCityList, this@HomeViewModel::handleFailure)
        }
    }

    fun handlerBanner(bean: BannerListBean) {
        // postValue is safe to call from a background coroutine.
        bannerList.postValue(bean)
    }

    fun handlerModuleList(bean: ModuleListBean) {
        moduleList.postValue(bean)
    }

    fun handlerNewModuleList(bean: ModuleNewListBean) {
        moduleNewList.postValue(bean)
    }

    /**
     * This overload is separate from the SiteCityBean one below, and Kotlin picks between them at
     * compile time by the bean type.
     */
    private fun handlerCityList(bean: SwitchCityBean) {
        cityList.postValue(bean)
    }

    fun handlerChangeCityList(bean: SwitchNewCityBean) {
        cityChangeList.postValue(bean)
    }

    private fun handlerCityList(bean: SiteCityBean) {
        citySiteList.postValue(bean)
    }

}
