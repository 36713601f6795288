/*
 * Covers the profile editors: the settings screen's gender, birthday and avatar rows, the nickname
 * and phone editors, and real-name authentication. Each change is checked in the server store's
 * user row, read through row(), rather than only on screen. Uploads need ossReady() before the
 * screen starts, and pickPhoto answers the album with a generated picture. Tests that change
 * shared rows put the phone and certification back, so later tests see the seeded values.
 */
package com.welberel.hlj.cloud.user

import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.activity.EditNicknameActivity
import com.welberel.hlj.cloud.user.view.activity.EditPhoneActivity
import com.welberel.hlj.cloud.user.view.activity.MineSettingActivity
import com.welberel.hlj.cloud.user.view.activity.RealAuthActivity
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import com.welberel.hlj.standin.user
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class ProfileTest : UserTest() {

    /**
     * Throws if the session has no userId or the store has no such user.
     */
    private fun row(userId: String?) = server.store.user(userId!!)!!

    /**
     * Each setting row nests its shown value in tv_value.
     */
    private fun MineSettingActivity.value(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tv_value).text.toString()

    @Test
    fun changesAvatarGenderAndBirthday() {
        val user = login("13900000002")
        ossReady()
        recordJumps()
        val a = open(MineSettingActivity::class.java) { MineSettingActivity.start() }
        waitUntil { a.value(R.id.gender) == "女" }
        assertEquals(listOf("李娜", "13900000002", "1995-11-03"), listOf(R.id.nickname, R.id.phone, R.id.birthday).map { a.value(it) })

        a.tap(R.id.gender)
        val gender = dialog(a, "GenderDialog")
        // The picker is ready once its two options are set (max index 1); index 0 is then chosen.
        waitUntil { gender.findViewById<NumberPickerView>(R.id.picker).maxValue == 1 }
        gender.findViewById<NumberPickerView>(R.id.picker).value = 0
        gender.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { a.value(R.id.gender) == "男" }

        a.tap(R.id.birthday)
        // The date dialog is confirmed untouched, so its default, today, is what gets saved.
        dialog(a, "DateDialog").findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { row(user.userId).str("birthday") == LocalDate.now().toString() }

        a.tap(R.id.avatar)
        pickPhoto(a)
        waitUntil { row(user.userId).str("avatar").orEmpty().contains("/res/image/") }
        // The stored avatar is a URL on the test server, and the part after the port is the object
        // key looked up in the bucket.
        val key = row(user.userId).str("avatar")!!.substringAfter("${server.port}/")
        assertTrue(server.oss.get("oss-heilongj-culture-cloud", key) != null)

        a.tap(R.id.nickname)
        a.tap(R.id.phone)
        a.tap(R.id.auth)
        // Only the jumps are checked; the editors themselves are covered by the next test.
        assertEquals(listOf("startEditNicknameActivity()", "startEditPhoneActivity()", "startAuthActivity(0)"), jumps)
    }

    @Test
    fun editsNicknameAndPhone() {
        val user = login()
        val n = open(EditNicknameActivity::class.java) { EditNicknameActivity.start() }
        waitUntil { n.findViewById<TextView>(R.id.nickname).text == "张伟" }
        n.type(R.id.edInput, "老张")
        n.tap(R.id.btnPost)
        waitUntil { n.isFinishing }
        assertEquals("老张", row(user.userId).str("nickname"))

        val p = open(EditPhoneActivity::class.java) { EditPhoneActivity.start() }
        waitUntil { p.findViewById<TextView>(R.id.tvMobile).text == "13800000001" }
        p.type(R.id.edNewMobile, "13500000007")
        p.tap(R.id.btnSmsCode)
        // Sending first makes the server issue the code that sms() waits for.
        p.type(R.id.edSmsCode, sms("13500000007", "updatephone"))
        p.type(R.id.edImageCode, captcha())
        p.tap(R.id.btnPost)
        waitUntil { p.isFinishing }
        assertEquals("13500000007", row(user.userId).str("phone"))
        // Restores the seeded phone so other tests can still sign in by that number.
        row(user.userId).addProperty("phone", "13800000001")
    }

    @Test
    fun sendsTheRealNameAuthentication() {
        val user = login("13900000002")
        ossReady()
        val a = open(RealAuthActivity::class.java) { RealAuthActivity.start("0") }
        a.type(R.id.edName, "李娜")
        a.type(R.id.edIdCard, "230102199511030026")
        a.tap(R.id.btnPost)
        // A name and an id number alone are refused until both card photos have been picked.
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "请上传身份证正反面照片" }
        a.tap(R.id.box1)
        pickPhoto(a)
        a.tap(R.id.box2)
        pickPhoto(a)
        a.tap(R.id.btnPost)
        waitUntil { a.isFinishing }
        val row = row(user.userId)
        assertEquals(listOf("1", "230102199511030026"), listOf(row.str("certified"), row.str("idNum")))
        // Returns the row to uncertified; a screen opened with "1" must show its in-review layout.
        row.addProperty("certified", "0")
        val review = open(RealAuthActivity::class.java) { RealAuthActivity.start("1") }
        assertEquals(View.VISIBLE, review.findViewById<View>(R.id.runningLayout).visibility)
    }
}
