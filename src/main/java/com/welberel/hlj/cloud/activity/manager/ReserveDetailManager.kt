/*
 * Reservation flow for an activity: loading sessions, sending an SMS code, and submitting or
 * cancelling a reservation. Submission first checks the image captcha through OtherService and
 * only then calls the reservation endpoint. The other methods forward straight to ActivityApi or
 * CommonApi through the inherited request helper.
 */
package com.welberel.hlj.cloud.activity.manager

import com.welberel.hlj.cloud.activity.ActivityApi
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.user.api.OtherService
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class ReserveDetailManager : BaseManager() {
    private val service = getService(ActivityApi::class.java)
    /**
     * Both helpers are built on first use, so a manager that only loads sessions never creates the
     * CommonApi service.
     */
    private val other by lazy{OtherService}
    private val commonApi by lazy{getService(CommonApi::class.java)}
    suspend fun activitySession(resId:String) = request(service.activitySession(resId))

    // The image captcha must pass before the reservation is sent; any failure becomes a FailureBean.
    suspend fun activityReserve(imageCode:String,resId:String, orderNum:String,sessionId:String,contact:String,phone:String,msgCode:String)  = try {
        if (other.checkImageCode(imageCode)){
            request(service.activityReserve(resId, orderNum,sessionId,contact,phone,msgCode))
        }else{
            throw Exception("图形验证码错误！")
        }
    }catch (e:Exception){
        // An exception with no message yields the text "null". The failure is returned inside
        // ExtData.Right instead of being thrown to the caller.
        ExtData.Right(FailureBean.failure(e.message.toString()))
    }

    /**
     * Every SMS code sent from here passes the fixed "activity" value as CommonApi.sendSmsCode's
     * second argument.
     */
    suspend fun sendSmsCode(mobile:String) = request(commonApi.sendSmsCode(mobile,"activity"))

    suspend fun cancelReserve(recordId:String)=request(service.cancelReserve(recordId))
}
