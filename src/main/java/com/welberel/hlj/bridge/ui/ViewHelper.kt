/*
 * Sets a view's background, then restores the four padding values read just before, since
 * assigning a background drawable can replace the view's padding with the drawable's.
 */
package com.welberel.hlj.bridge.ui

import android.graphics.drawable.Drawable
import android.view.View

object ViewHelper {

    /**
     * 避免 TextView 等控件，设置背景后，padding 被置为0
     */
    fun setBackgroundKeepingPadding(view: View, drawable: Drawable) {
        val padding = intArrayOf(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            view.paddingBottom,
        )
        view.background = drawable
        view.setPadding(padding[0], padding[1], padding[2], padding[3])
    }
}
