/*
 * Backs the short-video list screens: each public call runs inside launchResult, asks
 * ShortVideoListManager, and folds the result so success is posted to one of three LiveData fields
 * and any failure goes to handleFailure. Screens observe workList, collectList and delVideoBean,
 * which postValue can update from a background thread.
 */
package com.welberel.hlj.cloud.shortvideo.model

import androidx.lifecycle.MutableLiveData

import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.manager.ShortVideoListManager
import com.welberel.hlj.net.bean.PagedBean

class ShortVideoListViewModel : BaseViewModel() {

    var workList: MutableLiveData<PagedBean<ShortVideoBean>> =
        MutableLiveData()

    var collectList: MutableLiveData<PagedBean<ShortVideoBean>> =
        MutableLiveData()

    var delVideoBean =
        MutableLiveData<FunBean>()

    private val manager = ShortVideoListManager()

    /**
     * The result is not folded, so nothing is posted to any field.
     */
    fun saveLog(pageType: String, channelCode: String) = launchResult {
        manager.saveAccessPageLog(pageType, channelCode, "")
    }


    /**
     * Each fetched page replaces the value held by workList, so observers receive pages one at a
     * time.
     */
    fun workList(pageNumber: Int) = launchResult {
        manager.workList(pageNumber).fold(::handleWorkList, ::handleFailure)
    }

    fun collectList(pageNumber: Int) = launchResult {
        manager.collectList(pageNumber).fold(::handleCollectList, ::handleFailure)
    }

    fun delVideo(resId: String) = launchResult {
        manager.delVideo(resId).fold(::handleDelVideo, ::handleFailure)
    }


    private fun handleWorkList(list: PagedBean<ShortVideoBean>) {
        workList.postValue(list)
    }

    private fun handleCollectList(list: PagedBean<ShortVideoBean>) {
        collectList.postValue(list)
    }

    private fun handleDelVideo(bean: FunBean) {
        delVideoBean.postValue(bean)
    }
}
