/*
 * A platform WebView that implements IWebView. At construction it installs its own page client and
 * chrome client, and these forward events to callbacks stored in fields. Each callback defaults to
 * a no-op, so events that arrive before a callback is registered are ignored, and each setter
 * replaces the earlier callback. Remote debugging follows the app's debuggable flag.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.welberel.hlj.bridge.log.Logger

import java.net.HttpRetryException

class SystemWebView(context: Context,var attrs: AttributeSet? = null) : WebView(context,attrs), IWebView {
    /**
     * The default false lets the WebView load every URL itself until onRequest is called.
     */
    private var _request: ((String) -> Boolean) = {
        false
    }
    private var _requestStart: (String) -> Unit = {}
    private var _requestProgress: (Int) -> Unit = {}
    private var _requestFinish: (String) -> Unit = {}
    private var _requestError: (Exception) -> Unit = {}
    /**
     * A callback that takes String? can be stored here, because it also accepts non-null titles.
     */
    private var _title: (String) -> Unit = {}
    /**
     * While this is null, custom full-screen views are dismissed at once (see onShowCustomView).
     */
    private var _fullScreen: ((View) -> Unit)? = null
    private var _quitFullScreen: ((View) -> Unit)? = null
    private var overrideUrlCall: ((String) -> Boolean)? = null


    override fun setOverrideUrlLoading(call: (String) -> Boolean) {
        this.overrideUrlCall = call
    }

    init {
        webViewClient = WebClient()
        webChromeClient = ChromeClient()

        settings.apply {
            javaScriptEnabled = true
            //允许js弹窗
            javaScriptCanOpenWindowsAutomatically = true
            //允许插件
            pluginState = WebSettings.PluginState.ON
            //允许文件访问
            allowFileAccess = true
            //自适应屏幕
            loadWithOverviewMode = true
            defaultTextEncodingName = "UTF-8"
            domStorageEnabled = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            blockNetworkImage = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.apply{
            allowFileAccess = true
        }
        // Content debugging is on only when the app's manifest marks it debuggable.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    override fun enableJsSdk(activity: Activity, jsName:String): JsCenter {
        // Each call builds a new bridge and a new JsCenter that are registered on this view.
        return JsInterfaceNative(activity,null,this,jsName).jsCenter
    }

    override fun view() = this
    override fun onRequest(l: (String) -> Boolean) {
        this._request = l
    }

    override fun onRequestStart(l: (String) -> Unit) {
        this._requestStart = l
    }

    override fun onRequestProgress(l: (Int) -> Unit) {
        this._requestProgress = l
    }

    override fun onRequestFinish(l: (String) -> Unit) {
        this._requestFinish = l
    }

    override fun onRequestError(l: (Exception) -> Unit) {
        this._requestError = l
    }

    override fun onTitle(l: (String?) -> Unit) {
        this._title = l
    }

    override fun onFullScreen(l: (View) -> Unit) {
        this._fullScreen = l
    }

    override fun onQuitFullScreen(l: (View) -> Unit) {
        _quitFullScreen = l
    }

    /**
     * Calls the platform two-argument overload; the script result is only logged.
     */
    override fun evaluateJavascript(js: String) {
        evaluateJavascript(js) {
            Logger.v("执行js返回:$it")
        }
    }

    private inner class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // A null URL returns false, so the WebView loads it normally.
            return if (url == null) false else _request(url)
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            if (url == null) return
            _requestStart(url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            if (url == null) return
            _requestFinish(url)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // HttpRetryException carries the description as its message and the error code as its
            // responseCode.
            _requestError(HttpRetryException(description, errorCode))
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        /**
         * Remembers the shown custom view so that onHideCustomView can pass it to the quit
         * callback.
         */
        private var _fullView: View? = null

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            _requestProgress(newProgress)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Set before the null check, so a null view clears any earlier one.
            _fullView = view
            if (view == null) return
            // With no handler, the safe call yields null, so the page is told its custom view was
            // hidden. With a handler set, invoke returns Unit and the callback is skipped.
            _fullScreen?.invoke(view) ?: callback?.onCustomViewHidden()
        }

        override fun onHideCustomView() {
            // Does nothing if no custom view is being shown.
            _fullView?.let {
                _quitFullScreen?.invoke(it)
            }
            _fullView = null
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            // Null titles never reach the callback.
            title?.apply(_title)
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        resumeTimers()
    }

    override fun onPause() {
        pauseTimers()
        super.onPause()
    }
}
