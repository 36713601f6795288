/*
 * Changes an activity's status bar by OR-ing flags into the decor view's system UI visibility, so
 * flags set earlier are kept.
 */
package com.welberel.hlj.bridge.util

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * Colours of the status bar.
 */
object StatusBarHelper {

    /**
     * Dark icons on a light status bar.
     */
    fun setStatusBarLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Lays the content out under the status bar, which gets [color].
     */
    fun translucent(activity: Activity, color: Int) {
        val window = activity.window
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                // With these flags the content starts under the bar, so top views need padding
                // such as applyInsets gives.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = color
    }
}
