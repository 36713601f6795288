/*
 * Lets the user change their nickname. On start it attaches observers to MineViewModel and calls
 * refreshInfo(), so the current nickname fills the nickname view. The submit button sends the
 * typed text through editInfo(). A successful edit sets RESULT_OK and closes the screen, and any
 * failure is shown as a toast.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.view.model.MineViewModel
import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseActivity() {

    private val viewModel by viewModels<MineViewModel>()

    override fun initData() {
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        // Any value from editInfo counts as success, whatever its content.
        observe(viewModel.editInfo) {
            showToast("修改成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
        observe(viewModel.userInfo) { info ->
            info.nickname?.also {
                nickname.text = it
            }
        }

        // The observers are attached above, before this request is made, so its result reaches the
        // userInfo handler.
        viewModel.refreshInfo()
    }

    override fun initListener() {
        setBack { finish() }
        btnPost.setOnClickListener {
            postNickname()
        }
    }

    private fun postNickname() {
        val nn = edInput.text.toString()
        // Only an empty string is rejected here; a nickname made only of spaces still goes to
        // editInfo().
        if (nn.isEmpty()) {
            showToast("昵称不能为空！")
            return
        }
        viewModel.editInfo(nn)
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_nickname

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, EditNicknameActivity::class.java)
        }
    }
}
