/*
 * Loads an audio item's detail, its recommendations and, for resources other than AUDIO, its album
 * list, and publishes each result through read-only LiveData. fetchDetail runs the queries one
 * after another in a single launchResult block. Each fold passes a success to a private handler
 * that posts the value, and a failure to the inherited handleFailure. saveLog records a page visit
 * on its own.
 */
package com.welberel.hlj.cloud.audiovisual.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.audiovisual.domain.AudioDetailBean
import com.welberel.hlj.cloud.audiovisual.domain.AudioRecommendBean
import com.welberel.hlj.cloud.audiovisual.domain.BaseEntityBean
import com.welberel.hlj.cloud.audiovisual.manager.AudiovisualService
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel
import com.welberel.hlj.net.bean.PagedBean

class AudioDetailViewModel : BaseDetailViewModel() {

    private val service = AudiovisualService

    private val _audioDetail = MutableLiveData<AudioDetailBean>()
    private val audioDetail: LiveData<AudioDetailBean> = _audioDetail
    fun getAudioDetail() = audioDetail

    private val _recommends = MutableLiveData<ArrayList<AudioRecommendBean>>()
    var recommends: LiveData<ArrayList<AudioRecommendBean>> = _recommends

    private val _audioAlbum = MutableLiveData<PagedBean<AudioDetailBean>>()
    val audioAlbum: LiveData<PagedBean<AudioDetailBean>> = _audioAlbum


    fun fetchDetail(id: String, resType: String) {
        launchResult {
            // A success goes to handleAudioDetail and a failure to handleFailure before the
            // recommend query starts.
            service.queryAudioDetail(id).fold(::handleAudioDetail, ::handleFailure)
            service.queryAudioRecommend(id).fold(::handleRecommend, ::handleFailure)
            // The album list is only fetched for non-AUDIO resources
            if (resType == "AUDIO") return@launchResult
            service.queryAudioList(id).fold(::handleAudioAlbum, ::handleFailure)
        }
    }


    fun saveLog(pageType: String, channelCode: String, resId: String) {
        launchResult {
            // The returned result is not folded, so nothing is posted.
            service.saveAccessPageLog(pageType, channelCode, resId)
        }
    }


    private fun handleAudioDetail(entity: BaseEntityBean<AudioDetailBean>) {
        // A null entity posts nothing, so observers keep any earlier detail.
        entity.entity?.let { _audioDetail.postValue(it) }
    }

    private fun handleRecommend(bean: ArrayList<AudioRecommendBean>) {
        // postValue can be called off the main thread.
        _recommends.postValue(bean)
    }

    private fun handleAudioAlbum(bean: PagedBean<AudioDetailBean>) {
        _audioAlbum.postValue(bean)
    }

}
