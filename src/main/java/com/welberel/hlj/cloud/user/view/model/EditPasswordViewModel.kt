/*
 * Backs a password-reset screen. Each public method runs one UserService request inside
 * launchResult and folds its result: a success value is posted to that method's own LiveData, and
 * a failure goes to handleFailure. The view observes info, smsCode and reset, and the calls share
 * no other state.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.user.api.UserService

class EditPasswordViewModel : BaseViewModel() {

    private val service = UserService

    /**
     * Only this ViewModel writes the mutable backing field, and the view reads it through info.
     */
    private val _info: MutableLiveData<UserInfoBean> = MutableLiveData()
    var info: LiveData<UserInfoBean> = _info

    private val _smsCode: MutableLiveData<Any> = MutableLiveData()
    val smsCode: LiveData<Any> = _smsCode

    private val _reset: MutableLiveData<Any> = MutableLiveData()
    val reset: LiveData<Any> = _reset


    fun fetchInfo() {
        // postValue can be called from a background thread. If several values arrive before the
        // main thread runs, observers get only the latest.
        launchResult {
            service.queryUserInfo()
                .fold({ it ->
                    _info.postValue(it)
                },::handleFailure)
        }
    }

    fun sendSmsCode(mobile:String) {
        launchResult {
            service.sendResetPasswordCode(mobile)
                .fold({ it ->
                    _smsCode.postValue(it)
                },::handleFailure)
        }
    }

    /**
     * All four arguments go to the service unchanged, with no checks made here.
     */
    fun resetPassword(mobile:String,imageCode:String,smsCode:String,password:String) {
        launchResult {
            service.resetPassword(mobile,imageCode,smsCode,password)
                .fold({ it ->
                    _reset.postValue(it)
                },::handleFailure)
        }
    }
}
