/*
 * Receiver-free wrappers over the view and dp helpers, plus a branch for lists that are null or
 * empty.
 */
package com.welberel.hlj.bridge.util

import android.view.View

fun Float.dp2px(): Int = dp2px(this)

fun setGone(view: View) = view.setGone()

fun setVisibility(view: View) = view.setVisibility()

fun isVisibility(view: View): Boolean = view.isVisibility

/**
 * Runs [block] with a list that has items, else [empty].
 */
inline fun <T> notNullOrEmpty(
    dataList: List<T>?,
    block: (List<T>) -> Unit,
    noinline empty: (() -> Unit)? = null
) {
    // A null list and an empty list both take the empty branch; with no empty lambda nothing runs.
    if (dataList.isNullOrEmpty()) empty?.invoke() else block(dataList)
}
