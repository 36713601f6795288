/*
 * Uploads a video through ShortVideoService and reports success once through a SingleLiveData,
 * exposed read-only as publish.
 */
package com.welberel.hlj.cloud.shortvideo.model

import androidx.lifecycle.LiveData

import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.uitl.SingleLiveData
import com.welberel.hlj.cloud.shortvideo.manager.ShortVideoService
import com.welberel.hlj.net.bean.FailureBean

import java.io.File

class VideoPublishViewModel : BaseViewModel() {
    private val service: ShortVideoService = ShortVideoService

    private val _publish = SingleLiveData<Boolean>()
    val publish: LiveData<Boolean> = _publish

    fun publish(
        file: File,
        title: String,
        desc: String,
        code: String
    ) = launchResult {
        // The service takes code before title and desc, unlike this method's parameter order.
        val result = service.publish(file, code, title, desc)
        result.fold({
            // A false result becomes a failure with a fixed message, so publish only emits true.
            if (it) {
                _publish.postValue(it)
            } else {
                handleFailure(FailureBean.failure("发布失败！"))
            }
        }, ::handleFailure)
    }
}
