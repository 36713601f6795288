/*
 * Shows a real-name verification screen with three sections, one of which is chosen from a status
 * string in the launching intent. The form section takes two picked images, a name and an ID
 * number, and submits them. initData registers the observers before asking MineViewModel to
 * refresh the user info, which then pre-fills the text fields and image previews. The picked files
 * live in two nullable fields that the image dialog sets and the clear buttons reset. One loading
 * dialog is shown on submit and dismissed by either the failure or the success observer.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.view.dialog.ImageDialog
import com.welberel.hlj.cloud.user.view.model.MineViewModel
import com.welberel.hlj.cloud.user.view.model.RealAuthViewModel
import java.io.File

class RealAuthActivity : BaseActivity() {

    private val viewModel by viewModels<RealAuthViewModel>()
    private val userViewModel by viewModels<MineViewModel>()

    /**
     * Built lazily, once, after the Activity exists; postRealAuthInfo shows this same instance and
     * both result observers dismiss it.
     */
    private val loading by lazy { TipDialog.CustomBuilder(this).create() }

    companion object {
        private const val KEY_STATUS = "key.status"
        /**
         * Passed through showSelectDialog to handleImage so the picked file lands in the matching
         * field and preview.
         */
        private const val TYPE_EMBLEM = 0
        private const val TYPE_PHOTO = 1

        //认证状态，1认证中，2已认证
        @JvmStatic
        fun start(status: String) {
            // The intent carries only the extra; TaskUtils.start is given the target class
            // separately.
            val intent = Intent()
            intent.putExtra(KEY_STATUS, status)
            TaskUtils.start(intent, RealAuthActivity::class.java)
        }

    }

    /**
     * Read lazily because intent is only usable once the Activity is created; it is null without
     * the extra, and initView then falls to its else branch.
     */
    private val status by lazy { intent.getStringExtra(KEY_STATUS) }

    /**
     * Set only by handleImage and reset by the clear buttons; both must be non-null before
     * postRealAuthInfo submits.
     */
    private var emblemFile: File? = null
    private var photoFile: File? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_real_auth
    }

    override fun initView() {
        // Exactly one layout ends up visible: "1" shows runningLayout, "2" shows successLayout,
        // and any other value, including null, shows the postLayout form.
        when (status) {
            "1" -> {
                findViewById<View>(R.id.runningLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.postLayout).visibility = View.GONE
                findViewById<View>(R.id.successLayout).visibility = View.GONE
            }
            "2" -> {
                findViewById<View>(R.id.runningLayout).visibility = View.GONE
                findViewById<View>(R.id.postLayout).visibility = View.GONE
                findViewById<View>(R.id.successLayout).visibility = View.VISIBLE
            }
            else -> {
                findViewById<View>(R.id.runningLayout).visibility = View.GONE
                findViewById<View>(R.id.postLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.successLayout).visibility = View.GONE
            }
        }
    }

    override fun initData() {
        // On failure the activity stays open, so the user can correct the input and submit again.
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
            loading.dismiss()
        }
        observe(viewModel.postResult) {
            loading.dismiss()
            showToast("提交成功")
            // Lets a caller that started this screen for a result know the submission went
            // through.
            setResult(Activity.RESULT_OK)
            finish()
        }
        observe(userViewModel.userInfo) { info ->
            info?.let { handleInfo(it) }
        }
        // Called after the userInfo observer is registered, so the refreshed info reaches
        // handleInfo.
        userViewModel.refreshInfo()
    }

    override fun initListener() {
        setBack {
            finish()
        }
        findViewById<View>(R.id.box1).setOnClickListener {
            showSelectDialog(TYPE_EMBLEM)
        }
        findViewById<View>(R.id.box2).setOnClickListener {
            showSelectDialog(TYPE_PHOTO)
        }
        // Dropping the file blocks submission until a new image is picked for this box.
        findViewById<ImageView>(R.id.iv_clear_emblem).setOnClickListener {
            emblemFile = null
            findViewById<ImageView>(R.id.iv_emblem_image).setImageDrawable(null)
        }
        findViewById<ImageView>(R.id.iv_clear_photo).setOnClickListener {
            photoFile = null
            findViewById<ImageView>(R.id.iv_photo_image).setImageDrawable(null)
        }
        findViewById<TextView>(R.id.btnPost).setOnClickListener {
            postRealAuthInfo()
        }
    }

    private fun showSelectDialog(type: Int) {
        // The type is captured in the onSelect lambda, so one dialog class serves both boxes.
        ImageDialog()
            .onError {
                showToast(it.message.toString())
            }
            .onSelect {
                handleImage(type, it)
            }.show(this)
    }

    private fun handleImage(type: Int, image: File) {
        println("图片地址：$image")
        when (type) {
            TYPE_EMBLEM -> {
                emblemFile = image
                findViewById<ImageView>(R.id.iv_emblem_image).load(image.absolutePath)
            }
            TYPE_PHOTO -> {
                photoFile = image
                findViewById<ImageView>(R.id.iv_photo_image).load(image.absolutePath)
            }
        }
    }

    private fun handleInfo(bean: UserInfoBean) {
        // Server images are only displayed here and emblemFile and photoFile stay null, so both
        // images must still be picked before submitting.
        if (!bean.idImage1.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_emblem_image).load(bean.idImage1!!)
        }
        if (!bean.idImage2.isNullOrBlank()) {
            findViewById<ImageView>(R.id.iv_photo_image).load(bean.idImage2!!)
        }
        // A blank server value leaves the field as it is.
        if (!bean.realName.isNullOrBlank()) {
            findViewById<EditText>(R.id.edName).setText(bean.realName)
        }
        if (!bean.idNum.isNullOrBlank()) {
            findViewById<EditText>(R.id.edIdCard).setText(bean.idNum)
        }
    }

    private fun postRealAuthInfo() {
        val username = findViewById<EditText>(R.id.edName).text
        val userID = findViewById<EditText>(R.id.edIdCard).text
        // Only empty text is rejected, so whitespace-only input passes, and the field's hint is
        // shown as the message.
        if (username.isNullOrEmpty()) {
            showToast(findViewById<EditText>(R.id.edName).hint)
            return
        }
        if (userID.isNullOrEmpty()) {
            showToast(findViewById<EditText>(R.id.edIdCard).hint)
            return
        }
        // A single toast, taken from the hint of text1, covers either missing image.
        if (emblemFile == null || photoFile == null) {
            showToast(findViewById<TextView>(R.id.text1).hint)
            return
        }
        loading.show()
        // The !! cannot throw here because the check above returned when either file was null, and
        // the outcome arrives through the postResult or failure observer.
        viewModel.setRealAuthInfo(
            username.toString(),
            userID.toString(),
            emblemFile!!,
            photoFile!!
        )
    }

}
