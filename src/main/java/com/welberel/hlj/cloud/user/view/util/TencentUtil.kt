/*
 * Keeps one WeChat API object for the whole process, so every caller shares the same registration.
 */
package com.welberel.hlj.cloud.user.view.util

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welberel.hlj.cloud.MyApplication

/**
 * The app's WeChat OpenSDK handle, made and registered with the app id on first use.
 */
object TencentUtil {

    /** The app's id at WeChat's open platform (the same placeholder as in HttpUrls.getWeChatOpenIdUrl). */
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Built lazily on the first getWXApi call, so MyApplication.context must be set by then; the
     * true flag asks the SDK to check the app signature.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(MyApplication.context, APP_ID, true).apply { registerApp(APP_ID) }
    }

    fun getWXApi(): IWXAPI = api
}
