/*
 * Checks that the date dialog pulls the day back into range when the month changes: day 31 in
 * month 1 followed by a switch to month 4 must confirm as the 30th.
 */
package com.welberel.hlj.cloud.user

import android.view.View
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.dialog.DateDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class DateDialogTest : UserTest() {

    @Test
    fun theDayStaysInTheMonth() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked = ""
        DateDialog().onSelect { picked = it }.show(host)
        val d = dialog(host, "DateDialog")
        // The dialog's listener is read from NumberPicker's private field by reflection, because
        // setting value alone does not call it.
        val listener = NumberPicker::class.java.getDeclaredField("mOnValueChangeListener").apply { isAccessible = true }
        // turns a wheel as a finger does: the value, then the dialog's listener
        fun turn(id: Int, value: Int) = d.findViewById<NumberPickerView>(id).let {
            val old = it.value
            it.value = value
            (listener.get(it) as NumberPicker.OnValueChangeListener).onValueChange(it, old, value)
        }
        // 31 is valid in month 1; switching to month 4 must pull the day down to 30.
        turn(R.id.npMonth, 1)
        turn(R.id.npDay, 31)
        turn(R.id.npMonth, 4)
        d.findViewById<View>(R.id.btn_confirm).performClick()
        // The picked date is the failure message, and only its month and day are checked.
        assertTrue(picked, picked.endsWith("-04-30"))
    }
}
