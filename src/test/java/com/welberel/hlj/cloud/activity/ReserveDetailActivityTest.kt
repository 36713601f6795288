/*
 * Tests ReserveDetailActivity for act01. open waits for the time-slot list, and the small
 * extensions look up views and click them, list items by adapter position. The first test checks
 * the signed-in user's pre-filled details and a slot's count limit. It then answers the image code
 * and the SMS code from the server's records, books, follows the result popup's links and cancels.
 * The second test checks that picking a date resets the slot and the count.
 */
package com.welberel.hlj.cloud.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.calendar.Calendar
import com.welberel.hlj.calendar.CalendarView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.view.activity.ReserveDetailActivity
import com.welberel.hlj.net.RetrofitInstance
import com.welberel.hlj.standin.ActivityRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.LocalDate

class ReserveDetailActivityTest : AppTest() {

    private fun open(): ReserveDetailActivity {
        val a = Robolectric.buildActivity(ReserveDetailActivity::class.java, Intent().putExtra("var1", "act01")).setup().get()
        // The slots come from the server after setup, so the list is empty until the answer
        // arrives.
        waitUntil { a.list(R.id.rv_period_list).adapter?.itemCount ?: 0 > 0 }
        return a
    }

    private fun ReserveDetailActivity.list(id: Int) = findViewById<RecyclerView>(id)!!
    private fun ReserveDetailActivity.text(id: Int) = findViewById<TextView>(id)!!
    private fun ReserveDetailActivity.click(id: Int, times: Int = 1) = repeat(times) { findViewById<View>(id)!!.performClick() }
    /**
     * The holder must already be bound, and !! fails when position i is not laid out.
     */
    private fun RecyclerView.clickItem(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    @Test
    fun booksAndCancels() {
        login()
        recordJumps()
        val a = open()
        assertEquals("张伟", a.text(R.id.et_reserve_people).text.toString())
        assertEquals("13800000001", a.text(R.id.et_phone_num).text.toString())
        a.click(R.id.tv_submit)
        assertEquals("请添加预订票数", ShadowToast.getTextOfLatestToast())

        // the 14:00 slot has 2 places: the count stops there
        a.list(R.id.rv_period_list).clickItem(1)
        // Three taps against a slot with 2 places go 0 → 1 → 2, and the third tap is refused.
        a.click(R.id.layout_add, 3)
        assertEquals("2", a.text(R.id.et_reserve_num).text.toString())

        // The image URL is fetched with readBytes, as the screen would load it. The session id is
        // the query text after session= up to the next &, and captchaOf returns that session's
        // code.
        val session = URL(RetrofitInstance.getInstance().imageCode()).let { it.readBytes(); it.query.substringAfter("session=").substringBefore('&') }
        a.findViewById<EditText>(R.id.et_image_ver_code)!!.setText(server.captchaOf(session))
        a.click(R.id.tv_send_code)
        // The SMS code is read only once the server holds one for this phone under the "activity"
        // key.
        waitUntil { server.codes.smsCodeOf("13800000001", "activity") != null }
        a.findViewById<EditText>(R.id.et_phone_ver_code)!!.setText(server.codes.smsCodeOf("13800000001", "activity"))
        a.click(R.id.tv_submit)
        // Submit checks in order: first the missing count, then the unchecked agreement, each with
        // its own toast.
        assertEquals("请同意预订须知", ShadowToast.getTextOfLatestToast())
        a.findViewById<CheckBox>(R.id.cb_agree)!!.isChecked = true
        a.click(R.id.tv_submit)
        waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        val result = shadowOf(app).latestPopupWindow.contentView
        assertEquals("预约人数：2", result.findViewById<TextView>(R.id.tv_num).text)
        // single() also proves that only one booking was stored, with the session of slot item 1.
        val booking = server.store.all(ActivityRoutes.BOOKINGS).single()
        assertEquals("s0102", booking.get("sessionId").asString)

        result.findViewById<View>(R.id.tv_go_mine).performClick()
        assertEquals("startMainActivity(4)", jumps.last())
        result.findViewById<View>(R.id.tv_cancel_reserve).performClick()
        // The cancel goes to the server, so its toast is waited for, and no booking may remain
        // afterwards.
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消预约成功" }
        assertTrue(server.store.all(ActivityRoutes.BOOKINGS).isEmpty())
    }

    /** A date picked in the calendar shows its notice and clears the slot and count chosen before. */
    @Test
    fun pickingADateResetsTheSlot() {
        login()
        val a = open()
        a.list(R.id.rv_period_list).clickItem(0)
        a.click(R.id.layout_add, 3)
        assertEquals("3", a.text(R.id.et_reserve_num).text.toString())

        a.click(R.id.tv_select_date)
        val window = shadowOf(app).latestPopupWindow.contentView
        val day = LocalDate.now().plusDays(3)
        // Three days ahead can fall in the next month, for example from the 29th of a 30-day
        // month, and the calendar then needs one page forward.
        if (day.monthValue != LocalDate.now().monthValue) window.findViewById<View>(R.id.tv_next_month).performClick()
        val calendar = window.findViewById<CalendarView>(R.id.cv_calendar)
        calendar.findViewWithTag<View>(Calendar(day.year, day.monthValue, day.dayOfMonth)).performClick()

        assertEquals("周末场次请携带身份证件，凭预约二维码入场。", a.text(R.id.tv_ticket_notice_content).text)
        // The picked date has one slot and the count is back to 0, so submitting repeats the
        // missing-count toast.
        assertEquals(1, a.list(R.id.rv_period_list).adapter!!.itemCount)
        assertEquals("0", a.text(R.id.et_reserve_num).text.toString())
        a.click(R.id.tv_submit)
        assertEquals("请添加预订票数", ShadowToast.getTextOfLatestToast())
    }
}
