/*
 * Declares what a screen needs from an embedded browser: navigation, running script, a native
 * bridge through enableJsSdk, and callbacks for the request lifecycle, the title and full-screen
 * changes.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Activity
import android.view.View

interface IWebView {
    fun view(): View
    fun goBack()
    fun canGoBack():Boolean
    /**
     * In SystemWebView, returning true stops the view from loading that URL itself.
     */
    fun onRequest(l: (String) -> Boolean)
    fun onRequestStart(l: (String) -> Unit)
    fun onRequestProgress(l: (Int) -> Unit)
    fun onRequestFinish(l: (String) -> Unit)
    fun onRequestError(l: (Exception) -> Unit)
    fun onTitle(l: (String?) -> Unit)
    fun onFullScreen(l: (View) -> Unit)
    fun onQuitFullScreen(l: (View) -> Unit)
    fun evaluateJavascript(js: String)
    fun loadUrl(url: String)
    fun reload()
    fun enableJsSdk(activity: Activity, jsName:String):JsCenter
    fun destroy()
    fun addJavascriptInterface(obj: Any, name: String)
    fun setOverrideUrlLoading(call: (String) -> Boolean)
}
