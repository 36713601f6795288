/*
 * Shows the favorites layout with a back action that finishes the screen. start() passes an empty
 * Intent and this class to TaskUtils.start.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.os.Bundle
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity

class FavoritesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBack { finish() }
    }

    override fun getLayoutId(): Int = R.layout.activity_favorites

    companion object {
        @JvmStatic
        fun start() {
            // The Intent carries no extras, so this screen reads no input.
            val intent = Intent()
            TaskUtils.start(intent, FavoritesActivity::class.java)
        }
    }
}
