/*
 * Toast and keyboard helpers: every toast overload ends in ToastUtils, and onKeyboard ties an
 * InputGlobalLayoutListener to the activity lifecycle so keyboard visibility is reported while the
 * activity is resumed.
 */
package com.welberel.hlj.cloud.primary.exts

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.welberel.hlj.cloud.primary.uitl.ToastUtils

/**
 * 显示Toast 扩展
 */
fun Context.showToast(text: CharSequence) {
    ToastUtils.showToast(text)
}

fun Context.showToast(resId: Int) {
    ToastUtils.showToast(resId)
}

fun Fragment.showToast(text: CharSequence) {
    // requireActivity throws if the fragment is not attached to an activity.
    requireActivity().showToast(text)
}

fun Fragment.showToast(resId: Int) {
    requireActivity().showToast(resId)
}

fun ComponentActivity.onKeyboard(block: (isShow: Boolean) -> Unit) {
    val view = window.decorView
    val screenHeight = resources.displayMetrics.heightPixels
    lifecycle.addObserver(InputGlobalLayoutListener(view, screenHeight, block))
}
