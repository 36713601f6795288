/*
 * Receives page-open requests that JsCenter has parsed, on the UI thread.
 */
package com.welberel.hlj.cloud.primary.web

import com.welberel.hlj.bridge.scheme.PageTypeBean

interface JsOpenPageListener {
    /**
     * 打开页面回调
     * @param pageTypeBean 跳转协议信息
     * */
    fun openPageClient(pageTypeBean: PageTypeBean)
}
