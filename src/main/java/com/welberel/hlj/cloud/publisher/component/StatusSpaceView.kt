/*
 * LinearLayout whose top padding is set once, at construction, to the status bar height from
 * ScreenUtils, pushing its children down by that amount.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welberel.hlj.bridge.util.ScreenUtils

class StatusSpaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0)
    }
}
