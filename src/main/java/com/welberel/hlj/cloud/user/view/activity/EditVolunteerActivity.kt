/*
 * Runs a form screen that either registers a new volunteer or edits an existing volunteer's
 * profile, depending on a boolean intent extra. Typed fields push their text into
 * VolunteerViewModel on every change. Picker dialogs store both a label and a code in the view
 * model and show the label in the field. Submitting validates the required fields for the current
 * mode, shows a loading dialog, then calls edit or register. The view model's failure, info,
 * smsCode and post streams then drive toasts, filling the form, the SMS countdown and closing the
 * screen.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone

import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.cloud.user.domain.VolunteerBean
import com.welberel.hlj.cloud.user.view.dialog.DateDialog
import com.welberel.hlj.cloud.user.view.dialog.EduDialog
import com.welberel.hlj.cloud.user.view.dialog.GenderDialog
import com.welberel.hlj.cloud.user.view.dialog.IdTypeDialog
import com.welberel.hlj.cloud.user.view.dialog.ImageDialog
import com.welberel.hlj.cloud.user.view.dialog.PoliticalOutlookDialog
import com.welberel.hlj.cloud.user.view.dialog.RegionDialog
import com.welberel.hlj.cloud.user.view.dialog.ServiceDialog
import com.welberel.hlj.cloud.user.view.dialog.WorkStatusDialog
import com.welberel.hlj.cloud.user.view.model.VolunteerViewModel
import com.welberel.hlj.net.RetrofitInstance

/**
 * 注册志愿者信息
 */
class EditVolunteerActivity : BaseActivity() {

    /**
     * Holds the intent extra key and the static entry point, so callers only pass the edit flag.
     */
    companion object {
        private const val KEY_EDIT = "key.EditVolunteer"

        // 跳转 编辑/注册志愿者
        @JvmStatic
        fun start(edit: Boolean) {
            // The intent carries no target component; the activity class is handed to
            // TaskUtils.start separately.
            val intent = Intent().apply {
                putExtra(KEY_EDIT, edit)
            }
            TaskUtils.start(intent, EditVolunteerActivity::class.java)
        }
    }

    /**
     * viewModels() scopes the view model to this activity, so typed values survive configuration
     * changes.
     */
    private val viewModel: VolunteerViewModel by viewModels()

    private val isEdit by lazy {
        // Defaults to true when the extra is absent, so a launch without the flag opens edit mode.
        intent.getBooleanExtra(KEY_EDIT, true)
    }

    private val loading by lazy {
        // One dialog instance is shared: submit shows it, and both the failure and post observers
        // dismiss it.
        TipDialog.CustomBuilder(this).create()
    }

    private val isCertified by lazy {
        // Always evaluates to false, so every `isEdit || isCertified` check below reduces to
        // isEdit.
        false
    }

    // 编辑时，必须验证的字段
    private val edsEdit by lazy {
        // Leaves out name, card type and ID number, whose rows setCertifiedView hides in edit
        // mode; the list order decides which hint is toasted first.
        listOf<TextView>(
            findViewById(R.id.edRegion),
            findViewById(R.id.edBirthday),
            findViewById(R.id.edGender),
            findViewById(R.id.edOutlook),
            findViewById(R.id.edEthnic),
            findViewById(R.id.edEdu),
            findViewById(R.id.edWork),
            findViewById(R.id.edService),
            findViewById(R.id.edPresent),
            findViewById(R.id.edMobile),
            findViewById(R.id.edImageCode),
            findViewById(R.id.edSmsCode),
        )
    }

    // 添加时，必要验证的字段
    private val eds by lazy {
        // Checked top to bottom by checkData; the first empty field's hint becomes the toast, e.g.
        // an empty region shows the region hint even if name is also empty.
        listOf<TextView>(
            findViewById(R.id.edRegion),
            findViewById(R.id.edName),
            findViewById(R.id.edCardType),
            findViewById(R.id.edIdCard),
            findViewById(R.id.edBirthday),
            findViewById(R.id.edGender),
            findViewById(R.id.edOutlook),
            findViewById(R.id.edEthnic),
            findViewById(R.id.edEdu),
            findViewById(R.id.edWork),
            findViewById(R.id.edService),
            findViewById(R.id.edPresent),
            findViewById(R.id.edMobile),
            findViewById(R.id.edImageCode),
            findViewById(R.id.edSmsCode),
        )
    }

    /**
     * 60000 ms total with a 1000 ms step gives 60 ticks; it is started only when smsCode emits and
     * cancelled in onStop.
     */
    private val timer by lazy {
        val tv = findViewById<TextView>(R.id.tv_timer)
        CountDownTimerUtils(
            tv, 60000, 1000
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this, Color.WHITE)
        StatusBarHelper.setStatusBarLightMode(this)
        setBack { finish() }
        setTitle(
            if (isEdit) {
                R.string.mine_volunteer_edit
            } else {
                R.string.mine_volunteer_register
            }
        )
        // findViewById is used inside setCertifiedView, so the layout from getLayoutId must
        // already be in place once super.onCreate returns; edit mode hides the identity rows.
        setCertifiedView(isEdit || isCertified)
    }

    /**
     * afterTextChanged also fires on programmatic setText, so when handleVolunteer fills the form,
     * the fetched values are written back into the view model through these watchers.
     */
    override fun initListener() {

        /**
         * 输入框
         */
        findViewById<EditText>(R.id.edName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setRealName(s.toString())
            }
        })

        findViewById<EditText>(R.id.edIdCard).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setIdCard(s.toString())
            }
        })

        findViewById<EditText>(R.id.edEthnic).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setEthnic(s.toString())
            }
        })

        findViewById<EditText>(R.id.edPresent).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setPresent(s.toString())
            }
        })

        findViewById<EditText>(R.id.edMobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setMobile(s.toString())
            }
        })

        findViewById<EditText>(R.id.edImageCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setImageCode(s.toString())
            }
        })

        findViewById<EditText>(R.id.edSmsCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.setSmsCode(s.toString())
            }
        })

        /**
         * 选择框
         */
        findViewById<TextView>(R.id.edRegion).setOnClickListener {
            // The region picker returns the full address plus province, city and district; all
            // four go to the view model, while the field only displays the address.
            RegionDialog().onSelect { address, province, city, district ->
                viewModel.setAddress(address, province, city, district)
                findViewById<TextView>(R.id.edRegion).text = address
            }.show(this)
        }

        findViewById<TextView>(R.id.edWork).setOnClickListener {
            // Setting the field text matters beyond display: checkData only looks at the TextView
            // text, so a picked value is what lets this field pass validation.
            WorkStatusDialog().onSelect { text, code ->
                viewModel.setWork(text, code)
                findViewById<TextView>(R.id.edWork).text = text
            }.show(this)
        }

        findViewById<TextView>(R.id.edEdu).setOnClickListener {
            EduDialog().onSelect { text, code ->
                viewModel.setEdu(text, code)
                findViewById<TextView>(R.id.edEdu).text = text
            }.show(this)
        }

        findViewById<TextView>(R.id.edService).setOnClickListener {
            ServiceDialog().onSelect { t, c ->
                viewModel.setService(t, c)
                findViewById<TextView>(R.id.edService).text = t
            }
                .show(this)
        }

        findViewById<TextView>(R.id.edGender).setOnClickListener {
            GenderDialog().onSelect { t, c ->
                findViewById<TextView>(R.id.edGender).text = t
                viewModel.setGender(t, c)
            }.show(this)
        }

        findViewById<TextView>(R.id.edBirthday).setOnClickListener {
            // The date dialog returns one string, used both as the stored birthday and as the
            // displayed text.
            DateDialog().onSelect {
                viewModel.setBirthday(it)
                findViewById<TextView>(R.id.edBirthday).text = it
            }.show(this)
        }

        findViewById<TextView>(R.id.edCardType).setOnClickListener {
            IdTypeDialog().onSelect { t, c ->
                findViewById<TextView>(R.id.edCardType).text = t
                viewModel.setIdType(t, c)
            }.show(this)
        }

        findViewById<TextView>(R.id.edOutlook).setOnClickListener {
            PoliticalOutlookDialog().onSelect { t, c ->
                findViewById<TextView>(R.id.edOutlook).text = t
                viewModel.setOutlook(t, c)
            }.show(this)
        }

        findViewById<ImageView>(R.id.imageAvatar).setOnClickListener {
            // The picked image arrives as a file; its absolute path is stored in the view model
            // and loaded as the preview, and any error is toasted by its message.
            ImageDialog()
                .onError {
                    // If the exception has no message, toString() on null shows the text "null".
                    showToast(it.message.toString())
                }
                .onSelect {
                    viewModel.setAvatar(it.absolutePath)
                    findViewById<ImageView>(R.id.imageAvatar).load(it.absolutePath)
                }.show(this)
        }

        findViewById<ImageView>(R.id.iv_emblem_image).setOnClickListener {
            ImageDialog()
                .onError {
                    showToast(it.message.toString())
                }
                .onSelect {
                    viewModel.setImage1(it.absolutePath)
                    findViewById<ImageView>(R.id.iv_emblem_image).load(it.absolutePath)
                }
                .show(this)
        }

        findViewById<ImageView>(R.id.iv_photo_image).setOnClickListener {
            ImageDialog()
                .onError {
                    showToast(it.message.toString())
                }.onSelect {
                    viewModel.setImage2(it.absolutePath)
                    findViewById<ImageView>(R.id.iv_photo_image).load(it.absolutePath)
                }.show(this)
        }

        findViewById<ImageView>(R.id.imageCode).setOnClickListener {
            // Reloads the image from the URL that imageCode() returns on every tap; the user types
            // what it shows into edImageCode.
            findViewById<ImageView>(R.id.imageCode)
                .load(RetrofitInstance.getInstance().imageCode())
        }

        /**
         * 按钮
         */
        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            // checkData only runs the block after every check for the mode passes; otherwise it
            // toasts and nothing is sent.
            checkData(isEdit || isCertified) { // 编辑时，证件照和姓名等字段不需要验证
                // The dialog is shown before the request; the post observer dismisses it on
                // success and the failure observer on error.
                loading.show()
                if (isEdit) viewModel.edit() else viewModel.register()
            }
        }

        findViewById<TextView>(R.id.btnReset).setOnClickListener {
            // In edit mode the stored profile is fetched again and refilled through the info
            // observer; in register mode the view model's input is cleared.
            if (isEdit) viewModel.fetchInfo() else viewModel.clearInput()
        }

        // 获取验证码
        findViewById<TextView>(R.id.tv_timer).setOnClickListener {
            // The number is read from the EditText itself rather than from the view model.
            val mobile = findViewById<EditText>(R.id.edMobile).text.toString()
            if (mobile.isEmpty()) {
                // 输入框的提示语
                val hint = findViewById<EditText>(R.id.edMobile).hint
                // The field's hint doubles as the prompt message when no number has been entered.
                showToast(hint)
                return@setOnClickListener
            }
            // The countdown does not start here; it starts only when the view model emits on
            // smsCode.
            viewModel.sendCode(mobile)
        }

        // 初始化图片验证码
        findViewById<ImageView>(R.id.imageCode).performClick()
    }

    override fun initData() {
        with(viewModel) {
            // A single handler covers every failed call, including sendCode; dismissing also works
            // when the dialog was never shown. A null error shows the text "null".
            failure(this@EditVolunteerActivity, failure) {
                showToast(it?.msg.toString())
                loading.dismiss()
            }

            // Each emission of stored profile data fills the form through handleVolunteer.
            observe(this@EditVolunteerActivity, info, ::handleVolunteer)

            observe(this@EditVolunteerActivity, smsCode) {
                timer.start()
            }
            // 注册提交
            observe(this@EditVolunteerActivity, post) {
                // Dismissed before finishing so the dialog is not left attached to a finishing
                // activity.
                loading.dismiss()
                finish()
            }

            // Fetching happens after all observers are registered, so the response reaches
            // handleVolunteer.
            if (isEdit) {
                fetchInfo()
            }
        }

        // Uses the same mode-to-title mapping as onCreate, passed here as a string instead of a
        // resource id.
        val title = if (isEdit) {
            R.string.mine_volunteer_edit
        } else {
            R.string.mine_volunteer_register
        }
        setTitle(getString(title))
    }

    // 显示志愿者的信息
    private fun handleVolunteer(data: VolunteerBean?) {
        // A null bean leaves the form as it is.
        data?.let {
            // 地址信息
            findViewById<TextView>(R.id.edRegion).text = it.address
            // 姓名
            findViewById<EditText>(R.id.edName).setText(it.realName)
            // 证件类型
            findViewById<TextView>(R.id.edCardType).text = it.idType
            // 证件号码
            findViewById<EditText>(R.id.edIdCard).setText(it.idCard)
            // 生日
            findViewById<TextView>(R.id.edBirthday).text = it.birthday
            findViewById<TextView>(R.id.edGender).text = it.gender
            // 政治面貌
            findViewById<TextView>(R.id.edOutlook).text = it.outlook
            // 民族
            findViewById<EditText>(R.id.edEthnic).setText(it.ethnic)
            //  学历
            findViewById<TextView>(R.id.edEdu).text = it.edu
            // 工作情况
            findViewById<TextView>(R.id.edWork).text = it.workStatus
            // 服务领域
            findViewById<TextView>(R.id.edService).text = it.service
            // 现居住地
            findViewById<EditText>(R.id.edPresent).setText(it.present)
            // 手机号码
            findViewById<EditText>(R.id.edMobile).setText(it.mobile)
            // 图片验证码
            findViewById<EditText>(R.id.edImageCode).setText(it.imageCode)
            // 手机验证码
            findViewById<EditText>(R.id.edSmsCode).setText(it.smsCode)

            // 证件照 国徽面
            if (it.idImage1.isNotEmpty()) {
                // An empty path clears the preview, so an image from an earlier fill does not
                // remain on screen.
                findViewById<ImageView>(R.id.iv_emblem_image).load(it.idImage1)
            } else {
                findViewById<ImageView>(R.id.iv_emblem_image).setImageDrawable(null)
            }

            // 证件照 头像面
            if (it.idImage2.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_photo_image).load(it.idImage2)
            } else {
                findViewById<ImageView>(R.id.iv_photo_image).setImageDrawable(null)
            }

            // 头像
            if (it.avatar.isNotEmpty()) {
                // Without an avatar the add-image placeholder is shown instead of a blank view,
                // keeping the tap target visible.
                findViewById<ImageView>(R.id.imageAvatar).load(it.avatar)
            } else {
                findViewById<ImageView>(R.id.imageAvatar)
                    .setImageResource(R.mipmap.ic_add_image)
            }

        }
    }

    // 设置认证后，隐藏身份证信息,false 表示 未认证
    private fun setCertifiedView(auth: Boolean) {
        // 证书和姓名
        findViewById<ConstraintLayout>(R.id.llCardImage).isGone = auth
        // With auth true the name, ID type and ID number rows, the card image block and their
        // divider lines are all hidden; with false they are shown.
        findViewById<LinearLayout>(R.id.llName).isGone = auth
        findViewById<LinearLayout>(R.id.llIdType).isGone = auth
        findViewById<LinearLayout>(R.id.llId).isGone = auth
        findViewById<ConstraintLayout>(R.id.llCardImage).isGone = auth
        findViewById<View>(R.id.v_line_2).isGone = auth
        findViewById<View>(R.id.v_line_3).isGone = auth
        findViewById<View>(R.id.v_line_4).isGone = auth
        findViewById<View>(R.id.v_line_5).isGone = auth
    }

    /**
     * Walks the list for the mode and stops at the first field whose text is null or empty,
     * toasting its hint; f runs only when every check passes. Register mode also requires the ID
     * images and the avatar.
     */
    private fun checkData(auth: Boolean, f: () -> Unit) {
        // 编辑状态
        if (auth) {
            for (ed in edsEdit) {
                if (ed.text.isNullOrEmpty()) {
                    showToast(ed.hint.toString())
                    return
                }
            }
        } else {
            for (ed in eds) {
                if (ed.text.isNullOrEmpty()) {
                    showToast(ed.hint.toString())
                    return
                }
            }

            // These image checks run only after every text field in eds is filled, so a missing
            // image is reported last.
            if (!viewModel.isRealImage()) {
                showToast("请上传证件照片")
                return
            }

            if (!viewModel.isAvatar()) {
                showToast("请上传头像")
                return
            }
        }
        f()
    }

    /**
     * Supplies the layout that the views looked up in this class belong to.
     */
    override fun getLayoutId(): Int = R.layout.activity_edit_volunteer

    override fun onStop() {
        super.onStop()
        // Reading timer here creates it if it was never started; cancelling stops the countdown
        // while the screen is not visible.
        timer.cancel()
    }

}
