/*
 * Records and cancels a user's interactions with a resource through CommonApi. sureFun and
 * cancelFun are called with an action string ("LIKE", "COLLECT", "SHARE" or "VIEW") together with
 * the current user id, resource type, resource id and a fixed app id. Each method returns
 * request's ExtData as is, so callers handle both the FunBean and the FailureBean. The service is
 * created on first use.
 */
package com.welberel.hlj.cloud.primary.manager

import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.domain.ShareBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class FunManager : BaseManager() {


    private val service by lazy {
        getService(CommonApi::class.java)
    }


    /**
     * Sends "LIKE" to sureFun; clPraise undoes it by sending the same action string to cancelFun.
     */
    suspend fun praise(resId: String, resType: String): ExtData<FunBean, FailureBean> {


        return request(
            service.sureFun(
                UserManger.userId(), resType, "LIKE", resId,
                "YOUR_APP_ID"
            )
        )
    }

    /**
     * Unlike the other calls, this one sends no user id or action; it only reads share data for
     * the resource.
     */
    suspend fun getShare(resId: String, resType: String): ExtData<ShareBean, FailureBean> {
        return request(service.getShare(resId, resType))
    }

    suspend fun clPraise(resId: String, resType: String): ExtData<FunBean, FailureBean> {

        return request(service.cancelFun(UserManger.userId(), resType, "LIKE", resId,
            "YOUR_APP_ID"))
    }


    suspend fun collect(resId: String, resType: String): ExtData<FunBean, FailureBean> {
        return request(
            service.sureFun(
                UserManger.userId(), resType, "COLLECT", resId,
                "YOUR_APP_ID"
            )
        )
    }



    /**
     * Pairs with collect(): the action string is the same, only the endpoint changes to cancelFun.
     */
    suspend fun clCollect(resId: String, resType: String): ExtData<FunBean, FailureBean> {
        return request(
            service.cancelFun(
                UserManger.userId(), resType, "COLLECT", resId,
                "YOUR_APP_ID"
            )
        )
    }


    /**
     * Records a "SHARE" action; this class has no cancel call for shares or views.
     */
    suspend fun share(resId: String, resType: String): ExtData<FunBean, FailureBean> {
        return request(
            service.sureFun(
                UserManger.userId(), resType, "SHARE", resId,
                "YOUR_APP_ID"
            )
        )
    }

    /**
     * Records a "VIEW" action for the resource under the current user.
     */
    suspend fun scan(resId: String, resType: String): ExtData<FunBean, FailureBean> {
        return request(
            service.sureFun(
                UserManger.userId(), resType, "VIEW", resId,
                "YOUR_APP_ID"
            )
        )
    }


}
