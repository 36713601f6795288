/*
 * Settings screen: its rows clear the cache, open password editing and feedback, or log out, and a
 * ToggleButton follows the "GXHPUSHFLAG" preference, stored as "1" or "0". The cache size is read
 * on an IO coroutine and shown on the main thread. Toggling writes the flag, and refreshGxhStatus
 * then reads it back to set the button, so the stored string decides the button's state.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.blankj.utilcode.util.SPUtils
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.CacheClear
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * This scope belongs to the activity and is cancelled in onDestroy, so an unfinished size read
     * or clear stops before it touches views of a destroyed screen.
     */
    private val mainScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBack {
            finish()
        }
        findViewById<LinearLayout>(R.id.cache).setOnClickListener {
            clearCache()
        }
        findViewById<LinearLayout>(R.id.password).setOnClickListener {
            Jumper.startEditPasswordActivity()
        }
        findViewById<LinearLayout>(R.id.help).setOnClickListener {
            Jumper.startFeedbackActivity()
        }
        // The listener is attached before the refreshGxhStatus call at the end of onCreate, so the
        // first isChecked assignment can go through onCheckedChanged and write the same flag value
        // again.
        findViewById<ToggleButton>(R.id.toggle_gxh_button).setOnCheckedChangeListener(this)
        findViewById<LinearLayout>(R.id.zx).setOnClickListener {
            // Posts to the event bus's "logout" channel, then closes this screen without waiting
            // for any receiver.
            LiveEventBus.get<String>("logout").post("111")
            finish()
        }
        refreshGxhStatus()
        setCacheView()
    }

    private fun setCacheView() {
        mainScope.launch(Dispatchers.IO) {
            val size = CacheClear.getCacheSize(application)
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.tv_cache).text = size
            }
        }
    }

    private fun clearCache() {
        mainScope.launch(Dispatchers.IO) {
            CacheClear.clearCache(application)
            // This call comes after clearCache returns in the same coroutine, so the size is read
            // again only once clearing has finished; it starts its own coroutine in mainScope.
            setCacheView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == R.id.toggle_gxh_button) {
            if (isChecked) {
                SPUtils.getInstance().put("GXHPUSHFLAG", "1")
                // Setting isChecked to the value the button already has does not call this
                // listener again, so the refresh does not loop.
                refreshGxhStatus()
            } else {
                SPUtils.getInstance().put("GXHPUSHFLAG", "0")
                refreshGxhStatus()
            }
        }
    }

    // An unset or unknown flag is stored as enabled and the toggle refreshed again
    private fun refreshGxhStatus() {
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("GXHPUSHFLAG")) && SPUtils.getInstance().getString(
                "GXHPUSHFLAG"
            ).equals("1")
        ) {
            findViewById<ToggleButton>(R.id.toggle_gxh_button).isChecked = true
        } else if (!TextUtils.isEmpty(SPUtils.getInstance().getString("GXHPUSHFLAG")) && SPUtils.getInstance().getString(
                "GXHPUSHFLAG"
            ).equals("0")
        ) {
            findViewById<ToggleButton>(R.id.toggle_gxh_button).isChecked = false
        } else {
            // The next call finds "1" and takes the first branch, so the recursion ends after one
            // more level.
            SPUtils.getInstance().put("GXHPUSHFLAG", "1")
            refreshGxhStatus()
        }
    }

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, SettingActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_setting
}
