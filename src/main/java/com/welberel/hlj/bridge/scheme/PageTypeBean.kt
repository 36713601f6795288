package com.welberel.hlj.bridge.scheme

/**
 * 跳转到那个页面bean
 */
class PageTypeBean constructor(
    val pageType: String? = "",
    val h5Link: String? = "",
    val resId: String? = "",
    val resType: String? = "",
    val title: String? = "",
    val image: String? = "",
    val content: String? = "",
    @Suppress("PropertyName") val latitude: String? = "",
    @Suppress("PropertyName") val longitude: String? = "",
    val address: String? = "",
    val isExternal: String? = ""
)
