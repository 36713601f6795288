/*
 * Configures an X5 web view and routes its client and chrome events to plain Kotlin callbacks that
 * the IWebView methods store. Each onX method replaces one stored lambda. The inner WebClient and
 * ChromeClient, installed in init, read those fields when an event fires, so listeners can be set
 * or changed after construction. Navigation, load start, progress, finish, errors, titles and
 * full-screen custom views all take this path.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.welberel.hlj.bridge.log.Logger
import java.net.HttpRetryException

/**
 * The X5 (TBS) web view; without the X5 core it runs on the system WebView.
 */
class TBSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), IWebView {

    /**
     * All listeners start as no-ops, so events before the matching onX call are dropped and the
     * clients need no null checks; the default false of _request lets the web view load the URL
     * itself.
     */
    private var _request: (String) -> Boolean = { false }
    private var _requestStart: (String) -> Unit = {}
    private var _requestProgress: (Int) -> Unit = {}
    private var _requestFinish: (String) -> Unit = {}
    private var _requestError: (Exception) -> Unit = {}
    private var _title: (String?) -> Unit = {}
    /**
     * Nullable because a missing listener changes behaviour: without _fullScreen the custom view
     * is refused at once.
     */
    private var _fullScreen: ((View) -> Unit)? = null
    private var _quitFullScreen: ((View) -> Unit)? = null
    /**
     * Asked before _request in shouldOverrideUrlLoading; a true answer stops the URL there and
     * _request is not called.
     */
    private var overrideUrlCall: ((String) -> Boolean)? = null

    init {
        webViewClient = WebClient()
        webChromeClient = ChromeClient()
        settings.apply {
            setJavaScriptEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
            setAllowFileAccess(true)
            setLoadWithOverviewMode(true)
            setDefaultTextEncodingName("UTF-8")
            setDomStorageEnabled(true)
            setUseWideViewPort(true)
        }
    }

    override fun setOverrideUrlLoading(call: (String) -> Boolean) {
        overrideUrlCall = call
    }

    /**
     * Makes a new JsInterfaceNative on each call and returns its jsCenter.
     */
    override fun enableJsSdk(activity: Activity, jsName: String): JsCenter =
        JsInterfaceNative(activity, this, null, jsName).jsCenter

    override fun view(): View = this

    override fun onRequest(l: (String) -> Boolean) {
        _request = l
    }

    override fun onRequestStart(l: (String) -> Unit) {
        _requestStart = l
    }

    override fun onRequestProgress(l: (Int) -> Unit) {
        _requestProgress = l
    }

    override fun onRequestFinish(l: (String) -> Unit) {
        _requestFinish = l
    }

    override fun onRequestError(l: (Exception) -> Unit) {
        _requestError = l
    }

    override fun onTitle(l: (String?) -> Unit) {
        _title = l
    }

    override fun onFullScreen(l: (View) -> Unit) {
        _fullScreen = l
    }

    override fun onQuitFullScreen(l: (View) -> Unit) {
        _quitFullScreen = l
    }

    /**
     * Hands the script to the SDK's two-argument overload; the script's result is only logged.
     */
    override fun evaluateJavascript(js: String) {
        evaluateJavascript(js) { Logger.v("执行js返回:$it") }
    }

    private inner class WebClient : WebViewClient() {
        /**
         * A null URL returns false, leaving the load to the web view.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean =
            url != null && (overrideUrlCall?.invoke(url) == true || _request(url))

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            if (url != null) _requestStart(url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            if (url != null) _requestFinish(url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
            // Code and description go into an HttpRetryException so the listener always gets one
            // Exception type; failingUrl is not passed on.
            _requestError(HttpRetryException(description, errorCode))
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        /**
         * The view shown last, kept so onHideCustomView hands the same view to _quitFullScreen.
         */
        private var fullView: View? = null

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            _requestProgress(newProgress)
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            fullView = view
            if (view == null) return
            // invoke returns Unit, so the elvis branch runs only when no full-screen listener is
            // set; onCustomViewHidden then ends full screen at once.
            _fullScreen?.invoke(view) ?: callback?.onCustomViewHidden()
        }

        override fun onHideCustomView() {
            fullView?.let { _quitFullScreen?.invoke(it) }
            // Cleared so a repeated hide does not report the view again.
            fullView = null
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            _title(title)
        }
    }
}
