package com.welberel.hlj.cloud.user

import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.activity.EditVolunteerActivity
import com.welberel.hlj.standin.UserRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EditVolunteerActivityTest : UserTest() {

    /** Opens the picker dialog of [field], takes its first entry once loaded and confirms. */
    private fun EditVolunteerActivity.pick(field: Int, tag: String, picker: Int) {
        tap(field)
        val d = dialog(this, tag)
        waitUntil { d.findViewById<NumberPickerView>(picker).displayedValues != null }
        d.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { findViewById<TextView>(field).text.isNotEmpty() }
    }

    private fun EditVolunteerActivity.codes(mobile: String) {
        tap(R.id.tv_timer)
        type(R.id.edSmsCode, sms(mobile, "volunteer"))
        type(R.id.edImageCode, captcha())
    }

    @Test
    fun registersAndEditsAVolunteer() {
        val user = login()
        ossReady()
        val a = open(EditVolunteerActivity::class.java) { EditVolunteerActivity.start(false) }
        a.pick(R.id.edRegion, "RegionDialog", R.id.npZone)
        a.pick(R.id.edCardType, "IdTypeDialog", R.id.npType)
        a.pick(R.id.edBirthday, "DateDialog", R.id.npDay)
        a.pick(R.id.edGender, "GenderDialog", R.id.picker)
        a.pick(R.id.edOutlook, "PoliticalOutlookDialog", R.id.npOutlook)
        a.pick(R.id.edEdu, "EduDialog", R.id.npEdu)
        a.pick(R.id.edWork, "WorkStatusDialog", R.id.npWorkStatus)
        a.pick(R.id.edService, "ServiceDialog", R.id.npService)
        assertEquals("黑龙江省哈尔滨市道里区", a.findViewById<TextView>(R.id.edRegion).text)
        a.type(R.id.edName, "张伟")
        a.type(R.id.edIdCard, "230102199005120011")
        a.type(R.id.edEthnic, "汉族")
        a.type(R.id.edPresent, "喜欢讲解")
        a.type(R.id.edMobile, "13800000001")
        a.codes("13800000001")
        a.tap(R.id.btnPost)
        assertEquals("请上传证件照片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        for (id in listOf(R.id.iv_emblem_image, R.id.iv_photo_image, R.id.imageAvatar)) {
            a.tap(id)
            pickPhoto(a)
        }
        a.tap(R.id.btnPost)
        waitUntil { a.isFinishing }
        val row = server.store.match(UserRoutes.VOLUNTEERS, "userId" to user.userId).single()
        assertEquals(listOf("张伟", "1", "1", "230100", "汉族"), listOf("volunteerName", "sex", "cardType", "city", "nation").map { row.str(it) })
        assertTrue(listOf("profilePicture", "idImage1", "idImage2").all { row.str(it).orEmpty().contains("/res/") })

        // editing loads the saved profile and sends the change
        val e = open(EditVolunteerActivity::class.java) { EditVolunteerActivity.start(true) }
        waitUntil { e.findViewById<TextView>(R.id.edPresent).text.toString() == "喜欢讲解" }
        assertEquals(View.GONE, e.findViewById<View>(R.id.llName).visibility)
        e.type(R.id.edPresent, "周末讲解")
        e.codes("13800000001")
        e.tap(R.id.btnPost)
        waitUntil { e.isFinishing }
        assertEquals("周末讲解", row.str("introduce"))
        server.store.delete(UserRoutes.VOLUNTEERS) { it === row }
    }
}
