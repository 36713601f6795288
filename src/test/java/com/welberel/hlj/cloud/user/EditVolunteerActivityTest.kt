/*
 * Walks the individual and team volunteer forms from registration through editing against the
 * server store. pick fills a field from its dialog by waiting for the picker's values and
 * confirming the first entry; codes taps the SMS button and types the SMS code and captcha the
 * server issued for the mobile. Each test first deletes the user's volunteer rows, so the later
 * single() sees only the row just saved. The edit half re-reads that same row object, which shows
 * the update.
 */
package com.welberel.hlj.cloud.user

import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import androidx.fragment.app.FragmentActivity
import com.welberel.hlj.cloud.user.view.activity.EditTeamVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.EditVolunteerActivity
import com.welberel.hlj.standin.UserRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EditVolunteerActivityTest : UserTest() {

    /** Opens the picker dialog of [field], takes its first entry once loaded and confirms. */
    private fun FragmentActivity.pick(field: Int, tag: String, picker: Int) {
        tap(field)
        val d = dialog(this, tag)
        // Confirming waits until the picker has displayed values to choose from.
        waitUntil { d.findViewById<NumberPickerView>(picker).displayedValues != null }
        d.findViewById<View>(R.id.btn_confirm).performClick()
        // The field's text appears only once the dialog's choice has been written back.
        waitUntil { findViewById<TextView>(field).text.isNotEmpty() }
    }

    /**
     * button defaults to the individual form's timer; the team form passes its own SMS button.
     */
    private fun FragmentActivity.codes(mobile: String, button: Int = R.id.tv_timer) {
        tap(button)
        // sms and captcha return the codes the server issued for this mobile, so the form's
        // verification passes.
        type(R.id.edSmsCode, sms(mobile, "volunteer"))
        type(R.id.edImageCode, captcha())
    }

    @Test
    fun registersAndEditsAVolunteer() {
        val user = login()
        server.store.delete(UserRoutes.VOLUNTEERS) { it.str("userId") == user.userId }
        // Uploads are made ready before the photo steps that need them.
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
        // The first region entries give the province, city and district joined without separators.
        assertEquals("黑龙江省哈尔滨市道里区", a.findViewById<TextView>(R.id.edRegion).text)
        a.type(R.id.edName, "张伟")
        a.type(R.id.edIdCard, "230102199005120011")
        a.type(R.id.edEthnic, "汉族")
        a.type(R.id.edPresent, "喜欢讲解")
        a.type(R.id.edMobile, "13800000001")
        a.codes("13800000001")
        a.tap(R.id.btnPost)
        // Posting without any photos stops at the upload prompt, and the activity stays open.
        assertEquals("请上传证件照片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Each of the three image fields is tapped and then filled by pickPhoto in turn.
        for (id in listOf(R.id.iv_emblem_image, R.id.iv_photo_image, R.id.imageAvatar)) {
            a.tap(id)
            pickPhoto(a)
        }
        a.tap(R.id.btnPost)
        waitUntil { a.isFinishing }
        val row = server.store.match(UserRoutes.VOLUNTEERS, "userId" to user.userId).single()
        // Sex, card type and city are stored as codes: 1, 1 and 230100 for the first picker
        // entries.
        assertEquals(listOf("张伟", "1", "1", "230100", "汉族"), listOf("volunteerName", "sex", "cardType", "city", "nation").map { row.str(it) })
        // All three images must have been uploaded, which shows as /res/ in each stored path.
        assertTrue(listOf("profilePicture", "idImage1", "idImage2").all { row.str(it).orEmpty().contains("/res/") })

        // editing loads the saved profile, names for codes, and sends a change of the introduction alone
        val e = open(EditVolunteerActivity::class.java) { EditVolunteerActivity.start(true) }
        waitUntil { e.findViewById<TextView>(R.id.edPresent).text.toString() == "喜欢讲解" }
        // The name section is hidden when editing, and the pickers show names for the stored
        // codes.
        assertEquals(View.GONE, e.findViewById<View>(R.id.llName).visibility)
        assertEquals(listOf("黑龙江省哈尔滨市道里区", "男", "中共党员"), listOf(R.id.edRegion, R.id.edGender, R.id.edOutlook).map { e.findViewById<TextView>(it).text.toString() })
        e.type(R.id.edPresent, "周末讲解")
        e.codes("13800000001")
        e.tap(R.id.btnPost)
        waitUntil { e.isFinishing }
        // The same row object is read again and must hold the new introduction after the update.
        assertEquals("周末讲解", row.str("introduce"))
        // The identity comparison removes only the row this test created.
        server.store.delete(UserRoutes.VOLUNTEERS) { it === row }
    }

    @Test
    fun registersAndEditsATeam() {
        val user = login()
        server.store.delete(UserRoutes.VOLUNTEERS) { it.str("userId") == user.userId }
        ossReady()
        val a = open(EditTeamVolunteerActivity::class.java) { EditTeamVolunteerActivity.start(false) }
        a.type(R.id.edName, "读书会志愿队")
        // The chosen radio option must be stored as teamType 1, as checked below.
        a.tap(R.id.rdCom)
        a.pick(R.id.edRegion, "RegionDialog", R.id.npZone)
        a.type(R.id.edAddress, "红军街 15 号")
        a.type(R.id.edNum, "12")
        a.pick(R.id.edService, "ServiceDialog", R.id.npService)
        a.type(R.id.edPresent, "组织读书会")
        a.type(R.id.edRealName, "张伟")
        a.pick(R.id.edIdType, "IdTypeDialog", R.id.npType)
        a.type(R.id.edIdCard, "230102199005120011")
        a.type(R.id.edMobile, "13800000001")
        a.tap(R.id.edImage)
        pickPhoto(a)
        a.codes("13800000001", R.id.btnSmsCode)
        a.tap(R.id.btnPost)
        waitUntil { a.isFinishing }
        val row = server.store.match(UserRoutes.VOLUNTEERS, "userId" to user.userId).single()
        // The saved row must carry type 1, the team name and type, and the member count as text.
        assertEquals(listOf("1", "读书会志愿队", "1", "12"), listOf("volunteerType", "teamName", "teamType", "teamNum").map { row.str(it) })
        assertTrue(row.str("profilePicture").orEmpty().contains("/res/image/"))

        val e = open(EditTeamVolunteerActivity::class.java) { EditTeamVolunteerActivity.start(true) }
        waitUntil { e.findViewById<TextView>(R.id.edPresent).text.toString() == "组织读书会" }
        assertEquals("黑龙江省哈尔滨市道里区", e.findViewById<TextView>(R.id.edRegion).text.toString())
        // Only the member count changes in this edit, from 12 to 15.
        e.type(R.id.edNum, "15")
        e.codes("13800000001", R.id.btnSmsCode)
        e.tap(R.id.btnPost)
        waitUntil { e.isFinishing }
        assertEquals("15", row.str("teamNum"))
        server.store.delete(UserRoutes.VOLUNTEERS) { it === row }
    }
}
