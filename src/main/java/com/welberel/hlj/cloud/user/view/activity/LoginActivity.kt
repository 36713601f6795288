/*
 * Runs the login screen, which has two modes: account with password, and phone with SMS code. Both
 * modes also need an image code and the agreement checkbox. Text watchers copy each field into a
 * private string and recolour the login button through checkLocal and loginBg. The login click
 * checks the same strings again before calling the view model. Results come back through
 * view-model observers set up in initView, and a WeChat code comes back through the "wechat_event"
 * bus channel observed in loadData.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.blankj.utilcode.util.LogUtils
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.TAG
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.bridge.view.TitleBar
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.user.view.model.LoginViewModel
import com.welberel.hlj.cloud.user.view.util.TencentUtil
import com.welberel.hlj.net.RetrofitInstance
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import me.leefeng.promptlibrary.PromptDialog

/**
 * isAccount selects the mode; the four strings always mirror their EditTexts because only the
 * watchers write them.
 */
class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Builds an empty Intent and hands it to TaskUtils with this class, so callers need no
         * Context of their own.
         */
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, LoginActivity::class.java)
        }
    }

    private val viewModel: LoginViewModel by viewModels()

    private var isAccount = true
    private var isClickBox = false
    /**
     * Built lazily because findViewById only works once the layout is set; the first send-code
     * click creates the timer bound to tv_send_code.
     */
    private val downTimerUtil by lazy { CountDownTimerUtils(findViewById<TextView>(R.id.tv_send_code), 60000L, 1000L) }

    private var userName = ""
    private var password = ""
    private var imageCode = ""
    private var phoneCode = ""

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        // A failure from any view-model request shows its message as a toast; a null failure
        // object shows the text "null".
        failure(viewModel.failure) { showToast(it?.msg.toString()) }
        observe(viewModel.sendCode) {
            showToast("发送成功")
        }
        // Account and SMS logins both end the screen once a result arrives.
        observe(viewModel.result) {
            showToast("登录成功")
            finish()
        }
        // For WeChat login, a known user is saved through UserManger; otherwise openId is
        // forwarded to the bind-phone screen and must be non-null there. Both branches close this
        // screen.
        observe(viewModel.wxresult) {
            if(it.isExist){
                UserManger.saveUser(MyApplication.context,it.normalUser)
                showToast("登录成功")
            }else{
                Jumper.startBindPhonedActivity(it.openId!!)
            }
            finish()
        }
        // Each tap reloads the image code into the ImageView; the programmatic click below fetches
        // the first one when the screen opens.
        this.findViewById<ImageView>(R.id.iv_image_code).setOnClickListener {
            findViewById<ImageView>(R.id.iv_image_code).load(RetrofitInstance.instance.imageCode())
        }
        findViewById<ImageView>(R.id.iv_image_code).performClick()
    }

    override fun initListener() {

        this.findViewById<TitleBar>(R.id.layout_title_bar).setBarBackClick {
            finish()
        }

        this.findViewById<TextView>(R.id.tv_login_way).setOnClickListener {
            // Clearing the fields fires their watchers, which reset the stored strings to "".
            // checkLocal then runs under the old mode, but with every string empty it gives
            // loginBg(false) in either mode, so the button stays grey after the switch.
            findViewById<EditText>(R.id.et_username).setText("")
            findViewById<EditText>(R.id.et_password).setText("")
            findViewById<EditText>(R.id.et_image_code).setText("")
            findViewById<EditText>(R.id.et_phone_code).setText("")
            isAccount = !isAccount
            if (isAccount) {
                accountLogin()
            } else {
                phoneLogin()
            }
        }

        this.findViewById<EditText>(R.id.et_username).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The watcher takes the whole current text rather than the changed range, so the
            // stored value always equals the field content.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e(this@LoginActivity.TAG, "initListener et_username: $s, $start, $before, $count")
                userName = s.toString()
                checkLocal(userName, password, imageCode, phoneCode, isClickBox)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        this.findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e(this@LoginActivity.TAG, "initListener et_password: $start, $before, $count")
                password = s.toString()
                checkLocal(userName, password, imageCode, phoneCode, isClickBox)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        this.findViewById<EditText>(R.id.et_image_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e(this@LoginActivity.TAG, "initListener et_image_code: $s, $start, $before, $count")
                imageCode = s.toString()
                checkLocal(userName, password, imageCode, phoneCode, isClickBox)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        this.findViewById<EditText>(R.id.et_phone_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.e(this@LoginActivity.TAG, "initListener et_phone_code: $start, $before, $count")
                phoneCode = s.toString()
                checkLocal(userName, password, imageCode, phoneCode, isClickBox)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The checkbox feeds the same recheck as the text fields; the WeChat button and login()
        // also read isClickBox directly.
        this.findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener { _, isChecked ->
            Log.e(TAG, "initListener cb_agree: $isChecked")
            this.isClickBox = isChecked
            checkLocal(userName, password, imageCode, phoneCode, isClickBox)
        }

        this.findViewById<TextView>(R.id.tv_user_registered).setOnClickListener {
            Jumper.startRegisteredActivity(RegisteredActivity.TYPE_REGISTERED)
        }

        this.findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            Jumper.startRegisteredActivity(RegisteredActivity.TYPE_FIND_PASSWORD)
        }

        this.findViewById<ImageView>(R.id.iv_show_password).setOnClickListener {
            // The selected state of the eye icon tracks whether the password is currently shown,
            // so each tap flips both together.
            if (findViewById<ImageView>(R.id.iv_show_password).isSelected) {
                findViewById<ImageView>(R.id.iv_show_password).isSelected = false
                findViewById<EditText>(R.id.et_password).inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            } else {
                findViewById<ImageView>(R.id.iv_show_password).isSelected = true
                findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

        // Only an empty userName is rejected. The countdown starts before the request is sent, so
        // it runs even if sendCode later fails.
        this.findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            if(userName.isEmpty()){
                showToast("手机号码不能为空")
                return@setOnClickListener
            }
            startDownTimer()
            viewModel.sendLoginCode(userName)
        }
        this.findViewById<TextView>(R.id.tv_login).setOnClickListener {

            login()
        }
        this.findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            Jumper.startWebViewActivity(HttpUrls.h5Url+"pages/login/agreement?index=0")
        }
        this.findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            Jumper.startWebViewActivity(HttpUrls.h5Url+"pages/login/agreement?index=1")
        }
        // WeChat login needs only the agreement checkbox, not the typed fields. The auth request
        // asks for the snsapi_userinfo scope with the state "login_state"; its result is expected
        // on the "wechat_event" channel.
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            if (!isClickBox) {
                Toast.makeText(this, "请勾选隐私政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TencentUtil.getWXApi().isWXAppInstalled) {
                showToast("正在打开微信")
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "login_state"
                TencentUtil.getWXApi().sendReq(req)
            } else {
                val dialog = PromptDialog(this)
                dialog.showCustom(R.mipmap.icon_fail, "未安装微信客户端")
            }
        }

    }

    //账号登陆
    private fun accountLogin() {
        findViewById<EditText>(R.id.et_username).hint =
            resources.getString(R.string.user_account_login_hint)
        findViewById<TextView>(R.id.tv_login_way).text =
            resources.getString(R.string.phone_ver_code_login)
        findViewById<TitleBar>(R.id.layout_title_bar).setBarTitle(resources.getString(R.string.account_login))
        findViewById<EditText>(R.id.et_password).setVisibility()
        findViewById<ImageView>(R.id.iv_show_password).setVisibility()
        findViewById<EditText>(R.id.et_phone_code).setGone()
        findViewById<TextView>(R.id.tv_send_code).setGone()
    }

    //手机登陆
    private fun phoneLogin() {
        findViewById<EditText>(R.id.et_username).hint =
            resources.getString(R.string.user_phone_login_hint)
        findViewById<TextView>(R.id.tv_login_way).text = resources.getString(R.string.account_login)
        findViewById<TitleBar>(R.id.layout_title_bar).setBarTitle(resources.getString(R.string.phone_ver_code_login))
        findViewById<EditText>(R.id.et_phone_code).setVisibility()
        findViewById<TextView>(R.id.tv_send_code).setVisibility()
        findViewById<EditText>(R.id.et_password).setGone()
        findViewById<ImageView>(R.id.iv_show_password).setGone()
    }

    // 检查本地状态
    private fun checkLocal(
        name: String,
        password: String,
        imageCode: String,
        phoneCode: String,
        isAgree: Boolean,
    ) {
        // Example: account mode with name "a", password "b", image code "" and agreement ticked
        // gives false, so the button stays grey. Phone mode ignores password and needs the SMS
        // code instead.
        if (isAccount) {
            loginBg(name.isNotEmpty() && password.isNotEmpty() && imageCode.isNotEmpty() && isAgree)
        } else {
            loginBg(name.isNotEmpty() && imageCode.isNotEmpty() && phoneCode.isNotEmpty() && isAgree)
        }
    }

    //登录按钮背景
    private fun loginBg(isClick: Boolean) {
        // Only the background changes; the button stays clickable either way, and login() does its
        // own checks.
        if (isClick) {
            findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.shape_solid_1877c9_corners_2)
        } else {
            findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.shape_solid_cccccc_corners_2)
        }

    }

    //登录
    private fun login() {
        // Checks run in a fixed order: user name, then password or SMS code by mode, then image
        // code, then agreement. The first one that fails shows its toast and stops, so only one
        // message is shown per tap.
        if (userName.isEmpty()) {
            Toast.makeText(this, "请输入用户名/手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (isAccount) {
            if (password.isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
                return
            }
        } else {
            if (phoneCode.isEmpty()) {
                Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show()
                return
            }
        }
        if (imageCode.isEmpty()) {
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show()
            return
        }
        if (!isClickBox) {
            Toast.makeText(this, "请勾选隐私政策", Toast.LENGTH_SHORT).show()
            return
        }
        // Both calls pass userName and imageCode first; the third argument is the password in
        // account mode and the SMS code in phone mode.
        if (isAccount) {
            viewModel.login(userName, imageCode, password)
        } else {
            viewModel.loginCode(userName, imageCode, phoneCode)
        }
    }

    //开始倒计时发送验证码
    private fun startDownTimer() {
        downTimerUtil.start()
    }

    override fun loadData() {
        super.loadData()
        // Bound to this activity's lifecycle. Each non-empty string on the channel is passed to
        // wxlogin, whose reply arrives through the wxresult observer; empty strings are ignored.
        LiveEventBus.get<String>("wechat_event").observe(this) {
            LogUtils.i("code：$it")
            if(it.isNotEmpty()){
                viewModel.wxlogin(it)
            }
        }
    }
}
