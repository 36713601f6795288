/*
 * Sets the window width in onStart, keeping the height to the content.
 */
package com.welberel.hlj.bridge.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

/**
 * A dialog of the given theme whose window is [width] wide.
 */
open class BaseDialog(
    context: Context,
    theme: Int,
    private val width: Int = ViewGroup.LayoutParams.MATCH_PARENT
) : Dialog(context, theme) {

    override fun onStart() {
        super.onStart()
        // The window may be null, and then nothing is set. A width other than the default must be
        // in pixels or one of the LayoutParams constants.
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
