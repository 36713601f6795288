/*
 * Exposes reservation detail requests to the UI: each public method runs a ReserveDetailManager
 * call inside launchResult and folds its result into a success handler or a failure handler. The
 * success handlers only post the returned bean to a matching LiveData for observers. Session,
 * reserve and SMS failures go to the inherited handleFailure, while cancellation failures go to
 * their own LiveData. The methods need no particular call order.
 */
package com.welberel.hlj.cloud.activity.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.activity.domain.ActivityReserveBean
import com.welberel.hlj.cloud.activity.domain.ReserveSessionBean
import com.welberel.hlj.cloud.activity.manager.ReserveDetailManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.net.bean.FailureBean

class ReserveDetailViewModel : BaseViewModel() {
    var activitySession = MutableLiveData<ReserveSessionBean>()
    var activityReserve = MutableLiveData<ActivityReserveBean>()
    /**
     * Typed as Any, so the SMS response reaches observers without a specific type.
     */
    val sendCode = MutableLiveData<Any>()
    val cancelReserve = MutableLiveData<FunBean>()
    val cancelReserveFail = MutableLiveData<FailureBean>()
    /**
     * A single manager instance serves all four requests of this view model.
     */
    private val manager = ReserveDetailManager()
    fun activitySession(resId: String) {
        launchResult {
            manager.activitySession(resId).fold({
                handlerActivitySession(it)
            }, {
                handleFailure(it)
            })
        }
    }


    fun activityReserve(imageCode: String, resId: String, orderNum: String, sessionId: String, contact: String, phone: String, msgCode: String) {
        launchResult {
            manager.activityReserve(
                imageCode,
                resId,
                orderNum,
                sessionId,
                contact,
                phone,
                msgCode
            ).fold({
                handlerActivityReserve(it)
            }, {
                handleFailure(it)
            })
        }
    }

    fun sendSmsCode(mobile: String) {
        launchResult {
            manager.sendSmsCode(mobile).fold({
                handleCode(it)
            }, {
                handleFailure(it)
            })
        }
    }

    //cancelReserve

    fun cancelReserve(recordId: String) {
        launchResult {
            manager.cancelReserve(recordId).fold({
                handleCancelReserve(it)
            }, {
                // A failed cancellation goes to cancelReserveFail instead of handleFailure, so the
                // screen can observe it separately.
                handleCancelReserveFail(it)
            })
        }
    }


    private fun handlerActivitySession(bean: ReserveSessionBean) {
        // postValue can be called off the main thread, but if several values are posted before the
        // main thread runs, observers get only the last one.
        activitySession.postValue(bean)
    }

    private fun handlerActivityReserve(bean: ActivityReserveBean) {
        activityReserve.postValue(bean)
    }

    private fun handleCode(bean: Any) {
        sendCode.postValue(bean)
    }

    private fun handleCancelReserve(bean: FunBean) {
        cancelReserve.postValue(bean)
    }

    private fun handleCancelReserveFail(bean: FailureBean) {
        cancelReserveFail.postValue(bean)
    }
}
