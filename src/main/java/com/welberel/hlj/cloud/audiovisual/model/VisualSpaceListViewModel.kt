/*
 * Runs type, list and access-log requests through the manager inside launchResult, and posts each
 * successful type or list result to its LiveData field for observers.
 */
package com.welberel.hlj.cloud.audiovisual.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.audiovisual.domain.ListTypeBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.audiovisual.manager.VisualSpaceListManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel

class VisualSpaceListViewModel : BaseViewModel() {

    /**
     * Filled only by successful videoType calls; postValue delivers on the main thread, so rapid
     * posts may collapse to the last value.
     */
    var typeList = MutableLiveData<ArrayList<ListTypeBean>>()
    var listData = MutableLiveData<VisualSpaceBean>()
    private val manager = VisualSpaceListManager()

    fun videoType(code: String) {
        // failures are deliberately ignored here
        launchResult { manager.visualType(code).fold(::handleType) {} }
    }

    /**
     * The result is ignored, so logging never updates either field.
     */
    fun saveLog(pageType: String, channelCode: String) {
        launchResult { manager.saveAccessPageLog(pageType, channelCode, "") }
    }

    fun list(pageNumber: Int, typeId: String, sort: String, code: String) {
        // Unlike videoType, a failed list request is routed to handleFailure.
        launchResult { manager.videoAudioList(pageNumber, typeId, sort, code).fold(::handleList, ::handleFailure) }
    }

    private fun handleType(list: ArrayList<ListTypeBean>) {
        typeList.postValue(list)
    }

    private fun handleList(bean: VisualSpaceBean) {
        listData.postValue(bean)
    }
}
