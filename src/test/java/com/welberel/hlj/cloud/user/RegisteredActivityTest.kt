/*
 * Runs the phone form that registration, password reset and WeChat binding share. fill() enters
 * the phone, an SMS code of the screen's type, the captcha and the password twice. Every success
 * ends on the main-screen jump with 2 and leaves a user row holding a password cipher. Binding
 * also links the openId to the new user.
 */
package com.welberel.hlj.cloud.user

import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.view.activity.BindPhoneActivity
import com.welberel.hlj.cloud.user.view.activity.RegisteredActivity
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.UserRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RegisteredActivityTest : UserTest() {

    /** Fills the form of the register, reset or bind screen [a] for [phone] with the codes of [smsType]. */
    private fun fill(a: android.app.Activity, phone: String, smsType: String, again: String = "abc123") {
        a.type(R.id.et_reg_username, phone)
        // Tapping send makes the server issue the SMS that sms() then waits for; it must come
        // before that read.
        a.tap(R.id.tv_send_code)
        a.type(R.id.et_code, sms(phone, smsType))
        a.type(R.id.et_image_code, captcha())
        a.type(R.id.et_setting_password, "abc123")
        // again defaults to the same password, so only a caller passing another value triggers the
        // mismatch check.
        a.type(R.id.et_again_setting_password, again)
    }

    @Test
    fun registersANewPhone() {
        recordJumps()
        val a = open(RegisteredActivity::class.java) { RegisteredActivity.start(RegisteredActivity.TYPE_REGISTERED) }
        // The mismatched second password is refused before the privacy box is even checked.
        fill(a, "13500000009", "register", again = "abc124")
        a.tap(R.id.tv_registered)
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast())
        a.type(R.id.et_again_setting_password, "abc123")
        a.tap(R.id.cb_agree)
        a.tap(R.id.tv_registered)
        waitUntil { jumps == listOf("startMainActivity(2)") && UserManger.isLogin() }
        assertEquals("13500000009", UserManger.user()?.phone)
        // single() also proves that the registration created exactly one row for the phone.
        assertNotNull(server.store.match(CommonRoutes.USERS, "phone" to "13500000009").single().str("passwordCipher"))
    }

    @Test
    fun resetsAForgottenPassword() {
        recordJumps()
        val a = open(RegisteredActivity::class.java) { RegisteredActivity.start(RegisteredActivity.TYPE_FIND_PASSWORD) }
        // Reset works on the seeded account's phone and needs no privacy box tap.
        fill(a, "13800000001", "forgetpwd")
        a.tap(R.id.tv_registered)
        waitUntil { jumps == listOf("startMainActivity(2)") }
        assertNotNull(server.store.match(CommonRoutes.USERS, "phone" to "13800000001").single().str("passwordCipher"))
    }

    @Test
    fun bindsAPhoneToTheWeChatAccount() {
        recordJumps()
        // This is the openId that the sign-in test's unbound WeChat code leads to.
        val a = open(BindPhoneActivity::class.java) { BindPhoneActivity.start("oWx000000000000000000000002") }
        fill(a, "13500000008", "register")
        a.tap(R.id.cb_agree)
        a.tap(R.id.tv_registered)
        waitUntil { jumps == listOf("startMainActivity(2)") }
        val user = server.store.match(CommonRoutes.USERS, "phone" to "13500000008").single()
        // The binding row must point at the user just created for the phone.
        assertEquals(user.str("userId"), server.store.match(UserRoutes.BINDINGS, "openId" to "oWx000000000000000000000002").single().str("userId"))
    }
}
