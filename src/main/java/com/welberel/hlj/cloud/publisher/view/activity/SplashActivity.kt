/*
 * Branches on a stored "isFirst" flag: without it a protocol dialog blocks progress until the user
 * agrees, which saves the flag, initializes TBS and opens the main screen; with it TBS starts at
 * once and the main screen opens after 3000 ms.
 */
package com.welberel.hlj.cloud.publisher.view.activity

import android.os.Handler
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.SharePreferencesUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.web.TBSInitialize
import com.welberel.hlj.cloud.publisher.dialog.ProtocolDialog

/**
 * 启动页
 */
class SplashActivity : BaseActivity() {
    private val sp by lazy { SharePreferencesUtils(this) }
    private val handler = Handler()
    override fun initView() {
        super.initView()
        StatusBarHelper.translucent(this, 0)
        // The flag is only written, as true, by the agree button, so later launches skip the
        // dialog.
        val isFirst = sp.getSharedPreferencesValue("isFirst")
        if (!isFirst) {
            showProtocolDialog()
        } else {
            TBSInitialize.initialize(application)
            handler.postDelayed({
                Jumper.startMainActivity()
                finish()
            }, 3000)
        }
    }

    private fun showProtocolDialog() {
        val dialog = ProtocolDialog(this)
        dialog.show()
        // The flag is saved before leaving, and finish removes the splash from the back stack.
        dialog.setOnAgreeClickListener {
            sp.saveSharedPreferencesValue("isFirst", true)
            Jumper.startMainActivity()
            TBSInitialize.initialize(application)
            finish()
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the splash before the delay ends must not open the main screen later.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
