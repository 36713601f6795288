/*
 * Runs one screen for both account registration and password recovery, with the mode chosen by an
 * int extra. `initView` sets the labels and visibility for that mode, wires the input listeners
 * and observes the view model's `result` and `sendCode` streams. `sendCode` and `postUserInfo`
 * check the fields and then call the view model method for the current mode. The `type` and
 * `isClickBox` fields are shared by these checks. A code emission starts a timer on the send
 * button, and a `result` emission shows a toast and opens the main screen.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.text.InputType
import android.util.Log
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.TAG
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.bridge.view.TitleBar
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.user.view.model.LoginViewModel
import com.welberel.hlj.net.RetrofitInstance

class RegisteredActivity : BaseActivity() {


    companion object {
        const val TYPE_REGISTERED : Int = 0
        const val TYPE_FIND_PASSWORD : Int = 1

        /**
         * Puts `type` under "var1", which `initView` reads back. The value isn't checked here, so
         * any int other than `TYPE_REGISTERED` opens the find-password mode.
         */
        fun start(type: Int) {
            val intent = Intent()
            intent.putExtra("var1", type)
            TaskUtils.start(intent, RegisteredActivity::class.java)
        }
    }

    private val viewModel: LoginViewModel by viewModels()

    private var type : Int = TYPE_REGISTERED

    /**
     * Mirrors the agreement checkbox through its change listener. `postUserInfo` reads it only in
     * registered mode.
     */
    private var isClickBox = false

    /**
     * Built on first use, which is the first `sendCode` emission. The arguments are a 60000 ms
     * span and a 1000 ms step, so the timer runs 60 steps.
     */
    private val downTimerUtil: CountDownTimerUtils by lazy {
        CountDownTimerUtils(findViewById(R.id.tv_send_code), 60000, 1000)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_registered
    }

    override fun initView() {
        // A missing extra defaults to TYPE_REGISTERED. Any other value takes the find-password
        // branch.
        type = intent.getIntExtra("var1", TYPE_REGISTERED)
        if (type == TYPE_REGISTERED) {
            findViewById<TitleBar>(R.id.layout_title_bar).setBarTitle(resources.getString(R.string.registered))
            findViewById<TextView>(R.id.tv_registered).text = resources.getString(R.string.registered)
            findViewById<LinearLayout>(R.id.layout_protocol).setVisibility()
            findViewById<TextView>(R.id.tv_go_login).setVisibility()
        } else {
            findViewById<TitleBar>(R.id.layout_title_bar).setBarTitle(resources.getString(R.string.find_password))
            findViewById<TextView>(R.id.tv_registered).text = resources.getString(R.string.find_password)
            findViewById<LinearLayout>(R.id.layout_protocol).setGone()
            findViewById<TextView>(R.id.tv_go_login).setGone()
        }

        // Each tap reloads the image from `imageCode()`. The `performClick` on the next line runs
        // this once, so an image code shows as soon as the screen opens.
        findViewById<ImageView>(R.id.iv_image_code).setOnClickListener { findViewById<ImageView>(R.id.iv_image_code).load(RetrofitInstance.getInstance().imageCode()) }
        findViewById<ImageView>(R.id.iv_image_code).performClick()

        findViewById<TextView>(R.id.tv_send_code).setOnClickListener { sendCode() }

        findViewById<TextView>(R.id.tv_registered).setOnClickListener { postUserInfo() }

        // Fires on every emission of `result`. The toast text depends on `type`, and the main
        // activity opens afterwards in both modes.
        observe(viewModel.result) {
            showToast(if (type == TYPE_REGISTERED) "注册成功" else "找回成功")
            Jumper.startMainActivity()
        }

        // The timer starts when the view model emits on `sendCode`, not when the button is tapped.
        observe(viewModel.sendCode) {
            startDownTimer()
        }

        findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener { _, isChecked ->
            Log.e(TAG, "initListener cb_agree: $isChecked")
            isClickBox = isChecked
        }

        // The icon's selected state tracks whether the password field shows plain text. Selected
        // switches the field to the visible variation, and unselected switches it back to masked
        // text.
        findViewById<ImageView>(R.id.iv_show_setting_password).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_show_setting_password).isSelected) {
                findViewById<ImageView>(R.id.iv_show_setting_password).isSelected = false
                findViewById<EditText>(R.id.et_setting_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                findViewById<ImageView>(R.id.iv_show_setting_password).isSelected = true
                findViewById<EditText>(R.id.et_setting_password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }


        // Does the same toggle for the confirm-password field, with its own icon state.
        findViewById<ImageView>(R.id.iv_show_again_setting_password).setOnClickListener {
            if (findViewById<ImageView>(R.id.iv_show_again_setting_password).isSelected) {
                findViewById<ImageView>(R.id.iv_show_again_setting_password).isSelected = false
                findViewById<EditText>(R.id.et_again_setting_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                findViewById<ImageView>(R.id.iv_show_again_setting_password).isSelected = true
                findViewById<EditText>(R.id.et_again_setting_password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
    }

    /**
     * Only checks that the phone number isn't empty. The mode decides whether a register code or a
     * reset code is requested.
     */
    private fun sendCode() {
        val phone = findViewById<EditText>(R.id.et_reg_username).text.toString()
        if (phone.isEmpty()) {
            showToast( "手机号码不能为空")
            return
        }

        if (type == TYPE_REGISTERED) {
            viewModel.sendRegisterCode(phone)
        } else {
            viewModel.sendResetCode(phone)
        }

    }

    /**
     * Checks run in order, and the first empty or bad field shows a toast and returns without
     * calling the view model. The image code and the SMS code use the same empty-field message.
     */
    private fun postUserInfo() {
        val phone = findViewById<EditText>(R.id.et_reg_username).text.toString()
        if (phone.isEmpty()) {
            showToast( "手机号码不能为空")
            return
        }
        val imageCode = findViewById<EditText>(R.id.et_image_code).text.toString()
        if (imageCode.isEmpty()) {
            showToast( "验证码不能为空")
            return
        }

        val code = findViewById<EditText>(R.id.et_code).text.toString()
        if (code.isEmpty()) {
            showToast( "验证码不能为空")
            return
        }

        val setPassword = findViewById<EditText>(R.id.et_setting_password).text.toString()
        val againPassword = findViewById<EditText>(R.id.et_again_setting_password).text.toString()

        if (setPassword.isEmpty() || againPassword.isEmpty()) {
            showToast("密码不能为空")
            return
        }

        // After this check the two passwords are equal, so sending `againPassword` below is the
        // same as sending `setPassword`.
        if (setPassword != againPassword) {
            showToast("密码不一致")
            return
        }

        // The agreement box is required only when registering. Find-password mode skips this
        // check, matching its hidden protocol row.
        if (type == TYPE_REGISTERED && !isClickBox) {
            ToastUtils.showToast( "请勾选隐私政策")
            return
        }

        if (type == TYPE_REGISTERED) {
            viewModel.register( phone, imageCode, code, againPassword)
        } else {
            viewModel.sendReset(phone, imageCode, code, againPassword)
        }
    }

    /**
     * Both the title-bar back button and the go-login link call `finish`, which returns to the
     * previous screen.
     */
    override fun initListener() {

        findViewById<TitleBar>(R.id.layout_title_bar).setBarBackClick { finish() }

        findViewById<TextView>(R.id.tv_go_login).setOnClickListener { finish() }


        // The same agreement page is opened with `index=0` for the protocol and `index=1` for
        // privacy, added to `HttpUrls.h5Url`.
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            Jumper.startWebViewActivity(HttpUrls.h5Url + "pages/login/agreement?index=0")
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            Jumper.startWebViewActivity(HttpUrls.h5Url + "pages/login/agreement?index=1")
        }
    }

    private fun startDownTimer() {
        downTimerUtil.start()
    }
}
