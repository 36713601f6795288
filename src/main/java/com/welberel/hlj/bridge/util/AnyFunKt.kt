/*
 * Small extension helpers: a class-name log tag, showing and hiding the soft keyboard for a text
 * view, string lookup through the application's resources, callbacks that branch on null or empty
 * lists, and an all-permissions-granted check over a result map.
 */
package com.welberel.hlj.bridge.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import com.welberel.hlj.bridge.BridgeApplication

val Any.TAG: String
    get() = this.javaClass.simpleName


fun Context.hideSoftKeyboard(view: TextView) {

    // A missing input method service makes the call a silent no-op.
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return

    inputManager.hideSoftInputFromWindow(
        view.windowToken, 0
    )
}

fun Context.showSoftKeyboard(view: TextView) {

    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return

    inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

/**
 * 获取string资源
 */
fun getString(@StringRes res: Int): String {

    return BridgeApplication.contextApplication.resources.getString(res)
}

/**
 * ArrayList类型不为空或长度不为0，则执行对应代码块
 */
inline fun <T> ArrayList<T>?.notNullOrEmpty(
    block: (ArrayList<T>) -> Unit,
    noinline empty: (() -> Unit)? = null
) {
    // Null and empty both take the empty branch; the empty callback is optional, so without it
    // nothing runs.
    if (this == null || isEmpty()) {
        empty?.invoke()
    } else {
        block(this)
    }
}

/** The form most callers use, `list.notNullOrEmpty { }`, with no empty callback. */
inline fun <T> ArrayList<T>?.notNullOrEmpty(block: (ArrayList<T>) -> Unit) = notNullOrEmpty(block, null)

/**
 * List类型不为空或长度不为0，则执行对应代码块
 */
inline fun <T> List<T>?.listNotNullOrEmpty(
    block: (List<T>) -> Unit,
    noinline empty: (() -> Unit)? = null
) {
    if (this == null || isEmpty()) {
        empty?.invoke()
    } else {
        block(this)
    }
}

/**
 * 判断是否全部授予了权限
 */
inline fun Map<String, Boolean>.isGranted(block: (Boolean) -> Unit) {

    // Counts the entries whose value is true and compares that with the map size; {A=true,
    // B=false} gives 1 against 2, so false, while an empty map gives 0 against 0, so true.
    val filter = filter { it.value }

    val values = ArrayList<String>()

    filter.forEach { map ->

        if (map.key != null) {

            values.add(map.key)
        }
    }

    val allGranted = values.size == size

    block(allGranted)

}
