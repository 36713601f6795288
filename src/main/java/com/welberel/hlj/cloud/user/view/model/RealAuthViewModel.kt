/*
 * Sends a real-name check made of a name, an ID number and two image files. It posts true to
 * postResult when the request succeeds.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.user.api.UserService
import java.io.File

class RealAuthViewModel : BaseViewModel() {
    private val service = UserService
    private val _postResult = MutableLiveData<Boolean>()
    val postResult: LiveData<Boolean> = _postResult

    fun setRealAuthInfo(name: String, idCard: String, image1: File, image2: File) {
        launchResult {
            service.postRealAuth(name, idCard, image1, image2)
                .fold(::handleRealAuth, ::handleFailure)
        }
    }

    /**
     * The response body is ignored. On failure postResult is left unset, so this class never posts
     * false.
     */
    private fun handleRealAuth(bean: Any) {
        _postResult.postValue(true)
    }
}
