/*
 * Runs a screen that binds a phone number to an account. The user fills in phone, image captcha,
 * SMS code and a password typed twice, and ticks a policy box. Every edit re-checks all inputs to
 * switch the submit button between its active and inactive background. Tapping submit validates
 * the inputs again and calls LoginViewModel.bindPhone with the type passed in by start(). The
 * activity reacts to two view-model results: a send-code result starts a 60-second countdown, and
 * a bind result shows a toast and opens the main screen.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.TAG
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
import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity : BaseActivity() {

    // Shared with the observers in initView: sendRegisterCode feeds sendCode, and bindPhone feeds
    // result.
    private val viewModel: LoginViewModel by viewModels()
    // Comes from the "var1" extra that start() sets, and goes unchanged to bindPhone as its last
    // argument.
    private var type: String = ""
    // Mirrors the cb_agree checkbox so that checkLocal and postUserInfo can read the agreement
    // without querying the view.
    private var isClickBox = false

    // Built lazily on the first startDownTimer call, after the layout exists, so findViewById can
    // find tv_send_code. It counts 60000 ms in 1000 ms ticks, which gives 60 ticks on that label.
    private val downTimerUtil: CountDownTimerUtils by lazy {
        CountDownTimerUtils(findViewById<TextView>(R.id.tv_send_code), 60000, 1000)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        // Precondition: the launching intent must carry "var1", or the non-null assertion throws
        // while the screen is being set up. start() always adds it.
        type = intent.getStringExtra("var1")!!
        // Each tap reloads the captcha image from the image-code endpoint, so the user can ask for
        // a fresh one.
        findViewById<ImageView>(R.id.iv_image_code).setOnClickListener { iv_image_code.load(RetrofitInstance.getInstance().imageCode()) }
        // Fires the listener once so that a captcha is already showing when the screen opens.
        findViewById<ImageView>(R.id.iv_image_code).performClick()
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener { sendCode() }
        findViewById<TextView>(R.id.tv_registered).setOnClickListener { postUserInfo() }

        // The selected state tracks whether the password is visible. Each tap flips both the
        // selected state and the input type together, keeping the icon and the masking in step.
        findViewById<ImageView>(R.id.iv_show_setting_password).setOnClickListener {
            if (iv_show_setting_password.isSelected) {
                iv_show_setting_password.isSelected = false
                et_setting_password.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                iv_show_setting_password.isSelected = true
                et_setting_password.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

        // Same toggle as above, for the confirmation field.
        findViewById<ImageView>(R.id.iv_show_again_setting_password).setOnClickListener {
            if (iv_show_again_setting_password.isSelected) {
                iv_show_again_setting_password.isSelected = false
                et_again_setting_password.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                iv_show_again_setting_password.isSelected = true
                et_again_setting_password.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

        // Runs only once bindPhone has produced a result. It leaves for the main screen instead of
        // finishing this one.
        observe(viewModel.result) {
            showToast("绑定成功")
            Jumper.startMainActivity()
        }

        // The countdown starts only after the view model reports that the code was sent, not on
        // the tap itself.
        observe(viewModel.sendCode) {
            startDownTimer()
        }

        // Each of the five watchers reads all five fields afresh. The button look therefore
        // reflects the whole form, whichever field changed.
        et_reg_username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(this@BindPhoneActivity.TAG, "initListener et_phone_code: $s, $start, $before, $count")
                checkLocal(
                    et_reg_username.text.toString(),
                    et_image_code.text.toString(),
                    et_code.text.toString(),
                    et_setting_password.text.toString(),
                    et_again_setting_password.text.toString(),
                    isClickBox
                );
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        et_image_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(this@BindPhoneActivity.TAG, "initListener et_phone_code: $s, $start, $before, $count")
                checkLocal(
                    et_reg_username.text.toString(),
                    et_image_code.text.toString(),
                    et_code.text.toString(),
                    et_setting_password.text.toString(),
                    et_again_setting_password.text.toString(),
                    isClickBox
                );
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(this@BindPhoneActivity.TAG, "initListener et_phone_code: $s, $start, $before, $count")
                checkLocal(
                    et_reg_username.text.toString(),
                    et_image_code.text.toString(),
                    et_code.text.toString(),
                    et_setting_password.text.toString(),
                    et_again_setting_password.text.toString(),
                    isClickBox
                );
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        et_setting_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(this@BindPhoneActivity.TAG, "initListener et_phone_code: $start, $before, $count")
                checkLocal(
                    et_reg_username.text.toString(),
                    et_image_code.text.toString(),
                    et_code.text.toString(),
                    et_setting_password.text.toString(),
                    et_again_setting_password.text.toString(),
                    isClickBox
                );
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        et_again_setting_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(this@BindPhoneActivity.TAG, "initListener et_phone_code: $start, $before, $count")
                checkLocal(
                    et_reg_username.text.toString(),
                    et_image_code.text.toString(),
                    et_code.text.toString(),
                    et_setting_password.text.toString(),
                    et_again_setting_password.text.toString(),
                    isClickBox
                );
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // isClickBox must be updated before checkLocal runs, because checkLocal receives the
        // stored flag rather than the checkbox view.
        findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener { _, b ->
            Log.e(TAG, "initListener cb_agree: $b")
            isClickBox = b
            checkLocal(
                et_reg_username.text.toString(),
                et_image_code.text.toString(),
                et_code.text.toString(),
                et_setting_password.text.toString(),
                et_again_setting_password.text.toString(),
                isClickBox
            )
        }

    }

    // Only an empty phone number is rejected here. Its format is not checked before it goes to
    // sendRegisterCode.
    private fun sendCode() {
        val phone = et_reg_username.text.toString()
        if (phone.isEmpty()) {
            showToast("手机号码不能为空")
            return
        }

        viewModel.sendRegisterCode(phone)
    }

    // The submit view stays clickable whatever its background, so every rule is checked again
    // here. The checks run in order, and the first failure shows its toast and returns. For
    // example, with all fields filled but the two passwords set to "a1" and "a2", the method stops
    // at the mismatch, and the policy check is never reached.
    private fun postUserInfo() {

        val phone = et_reg_username.text.toString()
        if (phone.isEmpty()) {
            showToast("手机号码不能为空")
            return
        }

        val imageCode = et_image_code.text.toString()
        if (imageCode.isEmpty()) {
            showToast("验证码不能为空")
            return
        }

        val code = et_code.text.toString()
        if (code.isEmpty()) {
            showToast("验证码不能为空")
            return
        }

        val setPassword = et_setting_password.text.toString()
        val setAgainPassword = et_again_setting_password.text.toString()
        if (setPassword.isEmpty() || setAgainPassword.isEmpty()) {
            showToast("密码不能为空")
            return
        }

        if (setPassword != setAgainPassword) {
            showToast("密码不一致")
            return
        }

        if (!isClickBox) {
            ToastUtils.showToast("请勾选隐私政策")
            return
        }

        // Only the first password goes to the server; the confirmation is used only for the
        // equality check above.
        viewModel.bindPhone(phone, imageCode, code, setPassword, type)
    }

    // Enables the submit button look only when every field is filled and the policy is agreed
    private fun checkLocal(
        phone: String,
        imageCode: String,
        smsCode: String,
        password: String,
        againPassword: String,
        isAgree: Boolean
    ) {

        // This only tests that each is non-empty. Password equality is checked only in
        // postUserInfo.
        val isClick: Boolean = (phone.isNotEmpty()
                && imageCode.isNotEmpty()
                && smsCode.isNotEmpty()
                && password.isNotEmpty()
                && againPassword.isNotEmpty()
                && isAgree)
        // Changes only the look of tv_registered, not whether it can be clicked.
        loginBg(isClick)
    }

    // Picks one of two background drawables: the first when the form is complete, the second
    // otherwise.
    private fun loginBg(isClick: Boolean) {
        if (isClick) {
            tv_registered.setBackgroundResource(R.drawable.shape_solid_1877c9_corners_2)
        } else {
            tv_registered.setBackgroundResource(R.drawable.shape_solid_cccccc_corners_2)
        }
    }

    override fun initListener() {
        // Both the title-bar back action and the "go login" link simply close this screen and
        // return to whatever launched it.
        findViewById<TitleBar>(R.id.layout_title_bar).setBarBackClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_go_login).setOnClickListener { finish() }

        // The agreement and privacy links open the same page under HttpUrls.h5Url, and only the
        // index query parameter tells them apart: 0 for the agreement and 1 for privacy.
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            Jumper.startWebViewActivity("${HttpUrls.h5Url}pages/login/agreement?index=0")
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            Jumper.startWebViewActivity("${HttpUrls.h5Url}pages/login/agreement?index=1")
        }
    }

    private fun startDownTimer() {
        downTimerUtil.start()
    }

    companion object {

        const val TYPE_REGISTERED = 0

        const val TYPE_FIND_PASSWORD = 1

        /**
         * Launches this activity through TaskUtils.start with the bind type stored as the "var1"
         * extra, which initView requires.
         */
        fun start(type: String) {
            val intent = Intent()
            intent.putExtra("var1", type)
            TaskUtils.start(intent, BindPhoneActivity::class.java)
        }

    }
}
