/*
 * Lets the user change their phone number. refreshInfo fills the current number through the
 * userInfo observer. The SMS button requests a code for the new number, and the post button sends
 * the old number, new number, image code and SMS code to editMobile. Results return on observed
 * view-model streams: smsCode starts the countdown, edit returns RESULT_OK and closes, and failure
 * shows a toast. The image code loads as soon as listeners are set.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.user.view.model.MineViewModel
import com.welberel.hlj.net.RetrofitInstance

class EditPhoneActivity : BaseActivity() {
    private val viewModel by viewModels<MineViewModel>()

    /**
     * Lazy, so each lookup runs on first use instead of at construction, when the views don't
     * exist yet. checkData walks this array in order, so the earliest empty field is the one
     * reported.
     */
    private val eds by lazy {
        arrayOf(
            findViewById<EditText>(R.id.edNewMobile),
            findViewById<EditText>(R.id.edImageCode),
            findViewById<EditText>(R.id.edSmsCode)
        )
    }
    /**
     * The countdown runs 60 * 1000 = 60,000 ms with 1,000 ms ticks, which is 60 ticks on the SMS
     * button.
     */
    private val timer: CountDownTimerUtils by lazy {
        CountDownTimerUtils(findViewById(R.id.btnSmsCode), 60 * 1000, 1000)
    }

    override fun initData() {
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(viewModel.userInfo) {
            // editMobile later reads the old number back from this TextView.
            findViewById<TextView>(R.id.tvMobile).text = it.phone.toString()
        }
        observe(viewModel.edit) {
            // The result is set before finish so that it goes out with the closing activity.
            setResult(Activity.RESULT_OK)
            showToast("修改成功")
            finish()
        }
        observe(viewModel.smsCode) {
            // The countdown starts when smsCode emits, not when the button is clicked.
            timer.start()
        }
        // This runs after every observer is registered, so the returned user info reaches
        // tvMobile.
        viewModel.refreshInfo()
    }

    override fun initListener() {
        setBack {
            finish()
        }
        findViewById<TextView>(R.id.btnSmsCode).setOnClickListener {
            val value = findViewById<EditText>(R.id.edNewMobile).text.toString()
            // Only the new-number field is checked here. An empty value shows that field's hint as
            // a toast, and no code is requested.
            if (value.isNotEmpty()) viewModel.sendEditMobileCode(value)
            else showToast(findViewById<EditText>(R.id.edNewMobile).hint)
        }
        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            // The lambda runs only when all three fields in eds are non-empty. tvMobile is not
            // checked.
            checkData {
                viewModel.editMobile(
                    findViewById<TextView>(R.id.tvMobile).text.toString(),
                    findViewById<EditText>(R.id.edNewMobile).text.toString(),
                    findViewById<EditText>(R.id.edImageCode).text.toString(),
                    findViewById<EditText>(R.id.edSmsCode).text.toString()
                )
            }
        }
        findViewById<ImageView>(R.id.imageCode).setOnClickListener {
            findViewById<ImageView>(R.id.imageCode).load(
                RetrofitInstance.instance.imageCode()
            )
        }
        // This triggers the listener set just above, so the first image code loads on open. It
        // must stay after setOnClickListener.
        findViewById<ImageView>(R.id.imageCode).performClick()
    }

    private fun checkData(fn: () -> Unit) {
        for (ed in eds) {
            // It stops at the first null or empty field, shows that field's hint, and never calls
            // fn.
            if (ed.text.isNullOrEmpty()) {
                showToast(ed.hint)
                return
            }
        }
        fn()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_phone

    companion object {
        @JvmStatic
        fun start() {
            // No extras are added. TaskUtils.start receives the target class.
            val intent = Intent()
            TaskUtils.start(intent, EditPhoneActivity::class.java)
        }
    }
}
