/*
 * Exercises the sign-in screen's three paths: account and password with a captcha, an SMS code,
 * and WeChat. The local form checks run in order (username, then the privacy box), and then the
 * server checks the captcha. Each refusal answers with a toast. A successful sign-in finishes the
 * screen and fills UserManger. The WeChat test runs a whole sign-in round for each code,
 * delivering the reply through the entry activity.
 */
package com.welberel.hlj.cloud.user

import android.widget.TextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.view.activity.LoginActivity
import com.welberel.hlj.cloud.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : UserTest() {

    /**
     * Opens the sign-in screen through its own start() entry.
     */
    private fun screen() = open(LoginActivity::class.java) { LoginActivity.start() }

    @Test
    fun accountLoginChecksFieldsAndCodes() {
        val a = screen()
        a.tap(R.id.tv_login)
        assertEquals("请输入用户名/手机号", ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_username, "zhangwei")
        a.type(R.id.et_password, "123456")
        // A wrong captcha passes the local checks, so the privacy refusal and then the server's
        // captcha refusal can each be seen.
        a.type(R.id.et_image_code, "XXXX")
        a.tap(R.id.tv_login)
        assertEquals("请勾选隐私政策", ShadowToast.getTextOfLatestToast())
        a.tap(R.id.cb_agree)
        a.tap(R.id.tv_login)
        waitUntil { ShadowToast.getTextOfLatestToast() == "图形验证码错误！" }
        assertFalse(UserManger.isLogin())

        // A real code read for the app's session; the other fields are kept, so this attempt signs
        // in.
        a.type(R.id.et_image_code, captcha())
        a.tap(R.id.tv_login)
        waitUntil { a.isFinishing }
        assertEquals("张伟", UserManger.user()?.nickname)
    }

    @Test
    fun smsLogin() {
        val a = screen()
        // Switching to SMS sign-in relabels the toggle to offer account sign-in again.
        a.tap(R.id.tv_login_way)
        assertEquals(a.getString(R.string.account_login), a.findViewById<TextView>(R.id.tv_login_way).text)
        a.type(R.id.et_username, "13900000002")
        a.tap(R.id.tv_send_code)
        a.type(R.id.et_phone_code, sms("13900000002", "msgLogin"))
        a.type(R.id.et_image_code, captcha())
        a.tap(R.id.cb_agree)
        a.tap(R.id.tv_login)
        waitUntil { a.isFinishing }
        assertEquals("13900000002", UserManger.user()?.phone)
    }

    @Test
    fun weChatSignInLogsInABoundAccountAndBindsANewOne() {
        recordJumps()
        // An unbound code must end in the bind-phone jump carrying the new openId. A bound code
        // must sign in the account with that phone. Each pair's lambda is that round's finish
        // condition.
        for ((code, done) in listOf("wx-code-new" to { jumps == listOf("startBindPhoneActivity(oWx000000000000000000000002)") },
                                     "wx-code-zhangwei" to { UserManger.user()?.phone == "13800000001" })) {
            LoginActivity.start()
            // Built from the intent that start() queued, so this is the instance waiting for the
            // WeChat reply.
            val controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val a = controller.get()
            // WeChat's app answers the sign-in request through the entry screen
            Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(SendAuth.Resp().apply { this.code = code })
            waitUntil { a.isFinishing && done() }
            // the finished screen goes, so it doesn't also answer the next round's sign-in with a
            // request that could end after the test
            controller.pause().stop().destroy()
        }
        // without WeChat on the device the screen says so
        screen().apply { tap(R.id.cb_agree); tap(R.id.iv_wechat) }
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }
}
