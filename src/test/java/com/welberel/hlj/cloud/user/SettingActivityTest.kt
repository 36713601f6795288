/*
 * Checks the settings screen: the cache size is shown and cleared, the personalised push toggle is
 * saved in SPUtils, and entries open the password and feedback screens. Logout signs out, finishes
 * the screen and resets a hosted Mine tab. The second test changes the password through an SMS
 * code and a captcha, after the empty form has been refused.
 */
package com.welberel.hlj.cloud.user

import android.widget.TextView
import android.widget.ToggleButton
import com.blankj.utilcode.util.SPUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.view.activity.EditPasswordActivity
import com.welberel.hlj.cloud.user.view.activity.FeedbackActivity
import com.welberel.hlj.cloud.user.view.activity.SettingActivity
import com.welberel.hlj.cloud.user.view.fragment.MineFragment
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SettingActivityTest : UserTest() {

    @Test
    fun cachePushHelpAndLogout() {
        login()
        recordJumps()
        // Hosted before logout so the tab's reaction to the logout can be checked.
        val mine = hostMine()
        val a = open(SettingActivity::class.java) { SettingActivity.start() }
        // The cache size is computed asynchronously; tapping clear before it shows would race it.
        waitUntil { a.findViewById<TextView>(R.id.tv_cache).text.isNotEmpty() }
        a.tap(R.id.cache)
        a.findViewById<ToggleButton>(R.id.toggle_gxh_button).performClick()
        // Toggling from the default writes "0" under GXHPUSHFLAG.
        assertEquals("0", SPUtils.getInstance().getString("GXHPUSHFLAG"))
        a.tap(R.id.password)
        a.tap(R.id.help)
        assertEquals(listOf("startEditPasswordActivity()", "startFeedbackActivity()"), jumps)
        a.tap(R.id.zx)
        waitUntil { !UserManger.isLogin() && a.isFinishing }
        assertEquals(app.getString(R.string.mine_go_login), mine.requireView().findViewById<TextView>(R.id.btnLogin).text)
        // Only the feedback screen's back button is exercised; nothing is asserted.
        open(FeedbackActivity::class.java) { FeedbackActivity.start() }.findViewById<android.view.View>(R.id.tv_bar_back).performClick()
    }

    @Test
    fun changesThePassword() {
        login()
        val a = open(EditPasswordActivity::class.java) { EditPasswordActivity.start() }
        waitUntil { a.findViewById<TextView>(R.id.mobile).text == "13800000001" }
        a.tap(R.id.btnPost)
        // With every field empty, the first refusal reported is the missing captcha.
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast())
        a.tap(R.id.btnSmsCode)
        a.type(R.id.edSmsCode, sms("13800000001", "updatepwd"))
        a.type(R.id.edImageCode, captcha())
        a.type(R.id.edPassword, "n3wpass")
        a.type(R.id.edVerify, "n3wpass")
        a.tap(R.id.btnPost)
        waitUntil { a.isFinishing }
        // The new password is only checked as stored in cipher form, not by value.
        assertNotNull(server.store.match(CommonRoutes.USERS, "phone" to "13800000001").single().str("passwordCipher"))
    }
}
