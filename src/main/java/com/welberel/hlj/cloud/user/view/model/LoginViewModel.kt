/*
 * Drives phone-based sign-in flows: each public method runs one LoginService call inside
 * launchResult and folds the returned ExtData into either a success handler or handleFailure.
 * Successes land in one of three LiveData streams: the code-sending calls feed sendCode, the
 * password, SMS, registration, reset and phone-binding calls feed result, and the WeChat-style
 * code login feeds wxresult. Only results that arrive as UserInfoBean are also saved through
 * UserManger.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.domain.wxUserInfoBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.api.LoginService
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean

class LoginViewModel : BaseViewModel() {

    private val service by lazy { LoginService }

    /**
     * Shared by the login, register and reset code requests, so an observer cannot tell from this
     * stream alone which kind of code was sent.
     */
    private val _sendCode = MutableLiveData<Any>()
    val sendCode: LiveData<Any> = _sendCode

    /**
     * Receives the UserInfoBean from six different operations; observers see the same stream
     * whichever of them succeeded.
     */
    private val _result = MutableLiveData<Any>()
    val result: LiveData<Any> = _result

    private val _wxresult = MutableLiveData<wxUserInfoBean>()
    val wxresult: LiveData<wxUserInfoBean> = _wxresult


    fun sendLoginCode(mobile: String) {
        launchResult {

            val data: ExtData<Any, FailureBean> = service.sendLoginCode(mobile)
            data.fold({ handleCode(it) }, { handleFailure(it) })
        }
    }

    fun sendRegisterCode(mobile: String) {
        launchResult {

            val data: ExtData<Any, FailureBean> = service.sendRegisterCode(mobile)
            data.fold({ handleCode(it) }, { handleFailure(it) })
        }
    }

    fun sendResetCode(mobile: String) {
        launchResult {

            val data: ExtData<Any, FailureBean> = service.sendResetCode(mobile)
            data.fold({ handleCode(it) }, { handleFailure(it) })
        }
    }

    fun sendReset(mobile: String, imageCode: String, smsCode: String, password: String) {
        launchResult {

            val data: ExtData<UserInfoBean, FailureBean> = service.resetPassword(mobile, imageCode, smsCode, password)
            data.fold({ handleUserInfo(it) }, { handleFailure(it) })
        }
    }

    fun loginCode(mobile: String, imageCode: String, smsCode: String) {
        launchResult {

            val data: ExtData<UserInfoBean, FailureBean> = service.loginCode(mobile, imageCode, smsCode)

            data.fold({ handleUserInfo(it) }, { handleFailure(it) })
        }
    }

    fun login(mobile: String, imageCode: String, password: String) {
        launchResult {

            val data: ExtData<UserInfoBean, FailureBean> = service.login(mobile, imageCode, password)

            data.fold({ handleUserInfo(it) }, { handleFailure(it) })
        }
    }

    fun wxlogin(code: String) {
        launchResult {

            val data: ExtData<wxUserInfoBean, FailureBean> = service.wxlogin(code)

            data.fold({ handlewxUserInfo(it) }, { handleFailure(it) })
        }
    }

    fun register(mobile: String, imageCode: String, smsCode: String, password: String) {
        launchResult {

            val data: ExtData<UserInfoBean, FailureBean> = service.register(mobile, imageCode, smsCode, password)

            data.fold({ handleUserInfo(it) }, { handleFailure(it) })
        }
    }
    /**
     * Same flow as register, but the type string is passed through to the service, and success is
     * reported on result like a normal login.
     */
    fun bindPhone(mobile: String, imageCode: String, smsCode: String, password: String,type:String) {
        launchResult {

            val data: ExtData<UserInfoBean, FailureBean> = service.bindphone(mobile, imageCode, smsCode, password,type)

            data.fold({ handleUserInfo(it) }, { handleFailure(it) })
        }
    }


    /**
     * The payload is posted untouched; postValue lets this run off the main thread, and if two
     * posts happen before dispatch only the later one reaches observers.
     */
    private fun handleCode(bean: Any) {
        _sendCode.postValue(bean)

    }

    /**
     * Observers are notified later on the main thread, while saveUser runs in this same call right
     * after posting.
     */
    private fun handleUserInfo(bean: UserInfoBean) {
        _result.postValue(bean)
        UserManger.saveUser(MyApplication.context, bean)
    }

    /**
     * Unlike handleUserInfo, this bean is only posted and never saved through UserManger.
     */
    private fun handlewxUserInfo(bean: wxUserInfoBean) {
        _wxresult.postValue(bean)
    }
}
