/*
 * View extensions: a click handler gated on login state, color tinting for praise and collect
 * icons, and HTML loading into SystemWebView with a progress callback.
 */
package com.welberel.hlj.cloud.primary.exts

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.web.SystemWebView

/**
 * 增加登录校验点击
 */
fun View.checkLogin(execute: () -> Unit) {
    // Replaces any click listener already set; when logged out, execute is not run and the login
    // screen opens instead.
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (UserManger.isLogin().not()) {
                Jumper.startLoginActivity()
            } else {
                execute()
            }
        }
    })
}

fun ImageView.praise(isPraise: Boolean) {
    if (isPraise) {
        // Praise and collect use the same two tint colors.
        this.setColorFilter(resources.getColor(R.color.color_35796D))
    } else {
        this.setColorFilter(resources.getColor(R.color.color_999999))
    }
}

fun ImageView.collect(isCollect: Boolean) {
    if (isCollect) {
        this.setColorFilter(resources.getColor(R.color.color_35796D))
    } else {
        this.setColorFilter(resources.getColor(R.color.color_999999))
    }
}


/**
 * set html
 */
fun SystemWebView.setHtml(html: String, block: () -> Unit) {
    loadDataWithBaseURL(
        "file:///android_asset/",
        HtmlUtil.getHtml(html),
        "text/html",
        "utf-8",
        null
    )
    // Replaces any existing chrome client; block runs on every progress update, so several times
    // per page load.
    webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            block()
        }
    }
}
