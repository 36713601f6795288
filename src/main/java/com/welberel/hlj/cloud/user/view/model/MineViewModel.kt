/*
 * Exposes the user-profile actions to the UI. Each public action starts a UserService call inside
 * launchResult and folds its result. Success values are posted to one private MutableLiveData,
 * shown read-only to observers, and failures are passed to handleFailure. Queries for profile data
 * run only while UserManger reports a logged-in user. Logout clears the stored user through
 * UserManger.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.api.UserService
import com.welberel.hlj.cloud.user.domain.MineInfoBean
import com.welberel.hlj.cloud.user.domain.txjyBean
import java.io.File

class MineViewModel : BaseViewModel() {

    private val service = UserService

    private val _userInfo = MutableLiveData<UserInfoBean>()
    val userInfo: LiveData<UserInfoBean> = _userInfo

    /**
     * Receives results from both editInfo and editAvatar, so an observer cannot tell from this
     * stream alone which request succeeded.
     */
    private val _editInfo = MutableLiveData<Any>()
    val editInfo: LiveData<Any> = _editInfo

    private val _mineInfo = MutableLiveData<MineInfoBean>()
    val mineInfo: LiveData<MineInfoBean> = _mineInfo

    private val _smsCode = MutableLiveData<Any>()
    val smsCode: LiveData<Any> = _smsCode

    private val _edit = MutableLiveData<Any>()
    val edit: LiveData<Any> = _edit

    private val _advice = MutableLiveData<List<txjyBean>>()
    val advice: LiveData<List<txjyBean>> = _advice


    fun sendEditMobileCode(mobile: String) {
        launchResult {
            // postValue can be called from any thread, so the update works whatever dispatcher
            // launchResult runs on.
            service.sendEditMobileCode(mobile).fold({ _smsCode.postValue(it) }, ::handleFailure)
        }
    }

    fun fetchAdvice(){
        launchResult {
            service.getAdviceLink().fold(::handleAdvice, ::handleFailure)
        }
    }

    private fun handleAdvice(bean: List<txjyBean>) {
        _advice.postValue(bean)
    }


    fun editMobile(mobile: String, newMobile: String, imageCode: String, smsCode: String) {
        launchResult {
            service.editMobile(mobile, newMobile, imageCode, smsCode)
                .fold({ _edit.postValue(it) }, ::handleFailure)
        }
    }

    fun fetchMineInfo() {
        // When no user is logged in, no request is made and mineInfo keeps whatever it held
        // before, possibly nothing.
        if (isLogin()) {
            launchResult {
                service.queryMineInfo().fold({ _mineInfo.postValue(it) }, ::handleFailure)
            }
        }
    }

    /**
     * Blank defaults are still sent to editUserInfo, so a caller that changes only nickname also
     * passes empty gender and birthday.
     */
    fun editInfo(nickname: String = "", gender: String = "", birthday: String = "") {
        launchResult {
            service.editUserInfo(nickname, gender, birthday)
                .fold(::handleEditInfo, ::handleFailure)
        }
    }

    fun editAvatar(file: File) {
        launchResult {
            service.editAvatar(file).fold(::handleEditInfo, ::handleFailure)
        }
    }

    fun refreshInfo() {
        // Has the same login guard as fetchMineInfo, so userInfo is not updated while logged out.
        if (isLogin()) {
            launchResult {
                service.queryUserInfo().fold(::handleUserInfo, ::handleFailure)
            }
        }
    }

    fun logout() {
        // Clears only the locally stored user. No service call is made, and values already posted
        // to the LiveData fields stay in place.
        UserManger.deleteUser(MyApplication.context)
    }

    fun isLogin(): Boolean {
        return UserManger.isLogin()
    }

    private fun handleEditInfo(bean: Any) {
        _editInfo.postValue(bean)
    }

    private fun handleUserInfo(bean: UserInfoBean) {
        _userInfo.postValue(bean)
    }
}
