/*
 * View helpers: dp to pixel conversion, visibility setters, padding by the status bar inset, and a
 * string resource lookup.
 */
package com.welberel.hlj.bridge.util

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.welberel.hlj.bridge.ui.ViewHelper

/**
 * dp to pixels of this screen.
 */
fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisibility() {
    visibility = View.VISIBLE
}

fun View.setInVisibility() {
    visibility = View.INVISIBLE
}

val View.isVisibility: Boolean
    get() = visibility == View.VISIBLE

/**
 * Pads the view by the status bar's height; with [consume] the insets stop here.
 */
fun View.applyInsets(consume: Boolean) {
    // The padding is captured once, so repeated inset passes add the bar height to the first value
    // instead of piling up.
    val top = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        view.setPadding(view.paddingLeft, top + bar, view.paddingRight, view.paddingBottom)
        if (consume) WindowInsetsCompat.CONSUMED else insets
    }
    // Asks for a new inset pass, so the listener runs even when insets were already dispatched.
    ViewCompat.requestApplyInsets(this)
}

/**
 * The text of a string resource.
 */
fun Int.getString(): String = getString(this)

fun setBackgroundKeepingPadding(view: View, drawable: Drawable) =
    ViewHelper.setBackgroundKeepingPadding(view, drawable)
