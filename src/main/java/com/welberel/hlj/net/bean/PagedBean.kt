/*
 * The total count comes as a string, as the server sends it; the page list may be null.
 */
package com.welberel.hlj.net.bean

/**
 * One page of a list and the count of the whole list.
 */
class PagedBean<T> {
    var curPageData: List<T>? = null
    var allDataCount: String? = null
}
