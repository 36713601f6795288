/*
 * Shows a likes screen that, in this code, only sets its layout and a back action that finishes
 * it. start opens the screen through TaskUtils with an empty intent.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.os.Bundle
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity

class MineLikeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBack { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_like
    }

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, MineLikeActivity::class.java)
        }
    }

}
