/*
 * Builds a PageLoader around a new Params with the given page and size, then runs the init block
 * on it; the first form sets extra to an empty string.
 */
package com.welberel.hlj.cloud.primary.uitl

fun <T> initPageLoader(curPage: Int = 1, size: Int = 20, init: (PageLoader<T, Any>.() -> Unit)): PageLoader<T, Any> {
    val params = Params<Any>(curPage, size, "")
    return PageLoader<T, Any>(params).apply(init)
}

fun <T, P> initPageLoader(curPage: Int = 1, size: Int = 20, extra: P, init: (PageLoader<T, P>.() -> Unit)): PageLoader<T, P> {
    val params = Params(curPage, size, extra)
    return PageLoader<T, P>(params).apply(init)
}
