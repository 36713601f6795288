/*
 * Loads region lists and dictionary lists from OtherService and exposes them to observers as
 * read-only LiveData. Each fetch method starts a call through launchResult and folds the outcome.
 * On success it posts the data into one private MutableLiveData. On failure it passes the error to
 * handleFailure and leaves every LiveData unchanged. Region calls return paged results, of which
 * only the current page is published, while all seven dictionary queries share the single dict
 * stream.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.user.api.OtherService
import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.domain.RegionBean
import com.welberel.hlj.net.bean.PagedBean

class OtherViewModel : BaseViewModel() {

    /**
     * Resolved on first use, and every fetch goes through this reference.
     */
    private val service by lazy { OtherService }

    private val _provinces = MutableLiveData<List<RegionBean>>()
    val provinces: LiveData<List<RegionBean>> = _provinces

    private val _city = MutableLiveData<List<RegionBean>>()
    val city: LiveData<List<RegionBean>> = _city

    private val _region = MutableLiveData<List<RegionBean>>()
    val region: LiveData<List<RegionBean>> = _region

    /**
     * Seven fetches share this stream: fetchService, fetchEdu, fetchGender, fetchWorkStatus,
     * fetchIdType, fetchOutlook and fetchVideoSort. An observer therefore sees the list from
     * whichever one posted last and cannot tell which query produced it.
     */
    private val _dict = MutableLiveData<List<DictBean>>()
    val dict: LiveData<List<DictBean>> = _dict

    private val _area = MutableLiveData<List<RegionBean>>()
    val area: LiveData<List<RegionBean>> = _area

    /**
     * Posts curPageData directly instead of going through a handle helper.
     */
    fun fetchArea() {
        launchResult {
            service.queryArea().fold(
                {
                    _area.postValue(it.curPageData)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchProvince() {
        launchResult {
            service.queryProvince().fold(
                {
                    handleProvince(it)
                }, { handleFailure(it) }
            )
        }
    }

    /**
     * The code is passed unchanged to queryCity, and a successful result replaces the previous
     * city list rather than adding to it.
     */
    fun fetchCity(code: String) {
        launchResult {
            service.queryCity(code).fold(
                {
                    handleCity(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchRegion(code: String) {
        launchResult {
            service.queryRegion(code).fold(
                {
                    handleRegion(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchService() {
        launchResult {
            service.queryService().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchEdu() {
        launchResult {
            service.queryEdu().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchGender() {
        launchResult {
            service.queryGender().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchWorkStatus() {
        launchResult {
            service.queryWorkStatus().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchIdType() {
        launchResult {
            service.queryIdType().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchOutlook() {
        launchResult {
            service.queryOutlook().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    fun fetchVideoSort() {
        launchResult {
            service.queryVideoSort().fold(
                {
                    handleDict(it)
                }, { handleFailure(it) }
            )
        }
    }

    /**
     * postValue allows the value to be set off the main thread. If several posts arrive before the
     * main thread runs, observers receive only the last one.
     */
    private fun handleDict(bean: List<DictBean>) {
        _dict.postValue(bean)
    }

    /**
     * Only curPageData reaches observers, and the rest of the paged bean is dropped.
     */
    private fun handleRegion(bean: PagedBean<RegionBean>) {
        _region.postValue(bean.curPageData)
    }

    private fun handleCity(bean: PagedBean<RegionBean>) {
        _city.postValue(bean.curPageData)
    }

    private fun handleProvince(bean: PagedBean<RegionBean>) {
        _provinces.postValue(bean.curPageData)
    }
}
