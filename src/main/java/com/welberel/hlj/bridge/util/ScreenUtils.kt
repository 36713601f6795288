/*
 * Screen width, screen height and status bar height, all in pixels.
 */
package com.welberel.hlj.bridge.util

import android.content.Context

object ScreenUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when the platform has no such dimen, and then 0 is returned.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
