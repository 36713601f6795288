/*
 * Fetches the space's video and audio lists through one shared manager and posts each result to
 * its own LiveData, with failures sent to handleFailure; saveLog records a page visit separately.
 */
package com.welberel.hlj.cloud.audiovisual.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.audiovisual.manager.VisualSpaceManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.net.bean.ExtData

class VisualSpaceViewModel: BaseViewModel() {

    var videoData = MutableLiveData<VisualSpaceBean>()
    var audioData = MutableLiveData<VisualSpaceBean>()

    private val manager = VisualSpaceManager()

    fun saveLog(pageType: String, channelCode: String){
        launchResult {
            manager.saveAccessPageLog(pageType,channelCode,"")
        }
    }

    fun videoList(){
        launchResult {
            manager.audioVisualList("CHANNEL_SPACE_VIDEO")
                .fold(::handleVideoList, ::handleFailure)
        }
    }
    fun audioList(){
        launchResult {
            manager.audioVisualList("CHANNEL_SPACE_AUDIO")
                .fold(::handleAudioList, ::handleFailure)
        }
    }

    private fun handleVideoList(bean: VisualSpaceBean){
        // postValue works off the main thread; if posted twice before delivery, observers see only
        // the latest.
        videoData.postValue(bean)
    }

    private fun handleAudioList(bean: VisualSpaceBean){
        audioData.postValue(bean)
    }

}
