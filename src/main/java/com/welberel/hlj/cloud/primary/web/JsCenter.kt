/*
 * Takes page-open requests from script as JSON, parses them into a PageTypeBean with Gson and
 * passes them to the registered listener on the UI thread. If no listener is set, the parsed
 * request is dropped.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Activity

import com.google.gson.Gson
import com.welberel.hlj.bridge.log.Logger
import com.welberel.hlj.bridge.scheme.PageTypeBean

open class JsCenter(
        private val activity: Activity,
        val x5WebView: TBSWebView?=null,
        val webView: SystemWebView?=null
) {
    /**
     * Holds a single listener; a later set replaces the earlier one.
     */
    private var jsOpenPageListener: JsOpenPageListener? = null
    fun setJsOpenPageListener(jsOpenPageListener: JsOpenPageListener) {
        this.jsOpenPageListener = jsOpenPageListener
    }

    fun openPageClient(jsonStr: String) {
        Logger.e(jsonStr)
        val pageTypeBean = handleJson(jsonStr, PageTypeBean::class.java)
        // The page calls in on the JavaBridge thread; what it opens runs on the main thread.
        activity.runOnUiThread { jsOpenPageListener?.openPageClient(pageTypeBean) }
    }

    /**
     * Malformed JSON makes Gson throw, and the exception reaches the bridge call that started it.
     */
    private fun <T> handleJson(data: String, className: Class<T>): T {
        return Gson().fromJson(data, className)
    }
}
