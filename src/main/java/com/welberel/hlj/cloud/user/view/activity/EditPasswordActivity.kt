/*
 * Resets the account password after SMS verification. On start it fetches the profile to show the
 * phone number and loads an image captcha. The SMS button asks for a code for that number, and
 * once smsCode emits, a 60-second countdown runs on the button. Submitting calls resetPassword
 * only when all four fields are filled and the two passwords match. Success sets RESULT_OK and
 * finishes, and the timer is cancelled in onDestroy.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.user.view.model.EditPasswordViewModel
import com.welberel.hlj.net.RetrofitInstance
import kotlinx.android.synthetic.main.activity_edit_password.*

class EditPasswordActivity : BaseActivity() {

    private val viewModel by viewModels<EditPasswordViewModel>()
    // Built lazily so the synthetic view lookups run only after the layout is set; the array order
    // decides which empty field is reported first.
    private val eds by lazy {
        arrayOf(edImageCode, edSmsCode, edPassword, edVerify)
    }
    private val timer by lazy {
        // Runs for 60000 ms in 1000 ms ticks, which is 60 one-second steps on btnSmsCode.
        CountDownTimerUtils(btnSmsCode, 60000, 1000)
    }

    override fun initData() {
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(viewModel.info) {
            // A null phone shows as empty, and sendSmsCode would then receive an empty string.
            mobile.text = it.phone ?: ""
        }
        observe(viewModel.smsCode) {
            timer.start()
        }
        observe(viewModel.reset, { handleReset(it) })

        viewModel.fetchInfo()
    }

    override fun initListener() {
        setBack { finish() }
        btnSmsCode.setOnClickListener {
            viewModel.sendSmsCode(mobile.text.toString())
        }
        btnPost.setOnClickListener {
            resetPassword()
        }
        imageCode.setOnClickListener {
            // 获取图形验证码
            imageCode.load(
                RetrofitInstance.instance.imageCode()
            )
        }

        // Fires the listener registered just above, so a captcha loads as soon as the screen
        // opens; this must come after setOnClickListener.
        imageCode.performClick()
    }

    private fun checkData(fn: () -> Unit) {
        eds.forEach {
            // The return leaves checkData at the first empty field and shows its hint. For
            // example, with only edSmsCode empty, its hint is shown and fn never runs.
            if (it.text.isEmpty()){
                showToast(it.hint)
                return
            }
        }
        // This is reached only once all four fields are non-empty.
        if(edPassword.text.toString() != edVerify.text.toString()){
            showToast("密码不一致")
            return
        }
        fn()
    }

    private fun resetPassword() {
        // These values are read before validation, but they are only used if checkData passes and
        // calls fn.
        val phone = mobile.text.toString()
        val imageCode = edImageCode.text.toString()
        val smsCode = edSmsCode.text.toString()
        val pwd = edPassword.text.toString()
        checkData {
            viewModel.resetPassword(phone,imageCode,smsCode,pwd)
        }
    }

    private fun handleReset(it: Any) {
        showToast("修改成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading timer here creates it if it was never used, and then cancels it so no ticks run
        // after destruction.
        timer.cancel()
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_password

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, EditPasswordActivity::class.java)
        }
    }
}
