/*
 * Enables script on each web view that is non-null and registers itself under the given name. It
 * forwards openPageClient calls from the page to a JsCenter built from the same activity and
 * views.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Activity
import android.webkit.JavascriptInterface

class JsInterfaceNative(
        private val activity: Activity,
        private val x5WebView: TBSWebView?=null,
        private val webView: SystemWebView?=null,
        private val name: String
) {
    /**
     * Built on first access; every read of jsCenter returns this same instance.
     */
    private val _jsCenter by lazy {
        JsCenter(activity, x5WebView, webView)
    }

    val jsCenter: JsCenter
        get() = _jsCenter

    init{
        x5WebView?.apply {
            settings.setJavaScriptEnabled(true)
            addJavascriptInterface(this@JsInterfaceNative, name)
        }
        webView?.apply {
            settings.setJavaScriptEnabled(true)
            addJavascriptInterface(this@JsInterfaceNative, name)
        }
    }

    /**
     * Only methods with this annotation can be called from page script.
     */
    @JavascriptInterface
    fun openPageClient(jsonStr: String) {
        jsCenter.openPageClient(jsonStr)
    }
}
