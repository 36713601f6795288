/*
 * Shows the user's profile settings screen. Tapping the avatar, gender or birthday row opens a
 * dialog whose selection goes to MineViewModel, while the phone, nickname and verification rows
 * open other activities through Jumper. Profile data comes back through viewModel.userInfo into
 * handleInfo, which fills the rows and then calls handleRealAuth. Rows are never changed locally
 * after an edit; they are only redrawn when the view model emits fresh user info.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.view.dialog.DateDialog
import com.welberel.hlj.cloud.user.view.dialog.GenderDialog
import com.welberel.hlj.cloud.user.view.dialog.ImageDialog
import com.welberel.hlj.cloud.user.view.model.MineViewModel
import kotlinx.android.synthetic.main.activity_mine_setting.*

class MineSettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            // The intent carries no extras, so the screen needs no arguments and loads everything
            // itself through the view model.
            TaskUtils.start(intent, MineSettingActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_setting

    // The view model is scoped to this activity, so it survives configuration changes.
    private val viewModel by viewModels<MineViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this, Color.WHITE)
        StatusBarHelper.setStatusBarLightMode(this)

        // 设置返回
        setBack {
            finish()
        }

        // 头像
        avatar.setOnClickListener {
            showAvatarDialog()
        }

        // 修改手机号
        phone.setOnClickListener {
            Jumper.startEditPhoneActivity()
        }

        // 性别
        gender.setOnClickListener {
            showGenderDialog()
        }

        // 生日
        birthday.setOnClickListener {
            showDateDialog()
        }

        // 个人信息
        observe(viewModel.userInfo, ::handleInfo)
        // 修改了成功后，刷新个人信息
        observe(viewModel.editInfo) { viewModel.refreshInfo() }
        failure(viewModel.failure) { err ->
            showToast(err?.msg.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning from any other activity, such as the
        // phone or nickname editors, shows the current values.
        viewModel.refreshInfo()
    }

    /**
     * 展示头像侧边栏
     */
    private fun showAvatarDialog() {
        ImageDialog()
            .onError {
                showToast("选取图片失败！")
            }
            .onSelect {
                viewModel.editAvatar(it)
            }
            .show(this)
    }

    /**
     * 展示日期侧边栏
     */
    private fun showDateDialog() {
        DateDialog()
            .onSelect {
                viewModel.editInfo(birthday = it)
            }.show(this)

    }

    /**
     * 展示性别侧边栏
     */
    private fun showGenderDialog() {
        GenderDialog()
            .onSelect { _, gender ->
                viewModel.editInfo(gender = gender)
            }.show(this)
    }

    private fun handleInfo(bean: UserInfoBean?) {
        // A null bean is ignored, so the previously shown values stay on screen.
        if (null == bean) return
        // Fields that are null keep whatever that row displayed before.
        bean.avatar?.let { avatar.loadCircle(it) }
        bean.phone?.let { phone.setValue(it) }
        bean.nickname?.let { nickname.setValue(it) }
        // This listener is set again on every refresh and replaces the previous one.
        nickname.setOnClickListener {
            Jumper.startEditNicknameActivity()
        }
        // Drops a midnight time suffix, so "1990-01-01 00:00:00" is shown as "1990-01-01".
        bean.birthday?.replace(" 00:00:00", "")?.let { birthday.setValue(it) }
        bean.gender?.let { gender.setValue(it) }
        handleRealAuth(bean)
    }

    private fun handleRealAuth(bean: UserInfoBean) {
        // Codes "1" and "2" hide the arrow, and "3" shows it with an error tag. Any other value,
        // including null, hides the tag and shows fixed text instead of the real name.
        when (bean.certified) {
            "1" -> {
                ivArrow.isVisible = false
                tvTag.isVisible = true
                tvTag.setText(R.string.mine_verified_begin)
                tvName.setText(bean.realName)
            }
            "2" -> {
                tvTag.isVisible = true
                ivArrow.isVisible = false
                tvName.setText(bean.realName)
            }
            "3" -> {
                ivArrow.isVisible = true
                tvTag.isVisible = true
                tvTag.setText(R.string.mine_verified_error)
                tvName.setText(bean.realName)
            }
            else -> {
                ivArrow.isVisible = true
                tvTag.isVisible = false
                tvName.setText(R.string.mine_verified_normal)
            }
        }
        // Rebound on each refresh, so the click passes the certified code from the latest bean.
        auth.setOnClickListener {
            Jumper.startAuthActivity(bean.certified ?: "")
        }
    }
}
