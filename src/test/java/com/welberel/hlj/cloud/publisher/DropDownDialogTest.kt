/*
 * Shows DropDownDialog over a bare activity, picks an entry through its NumberPickerView and
 * confirms. It then checks that the onSelect callback received that entry's name and code as a
 * pair. The dialog's view exists only after the main looper runs, so the test idles the looper
 * before touching the picker.
 */
package com.welberel.hlj.cloud.publisher

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DropDownDialogTest : AppTest() {

    @Test
    fun dropDownGivesTheChosenKeyValue() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var chosen: Pair<String, String>? = null
        val dialog = DropDownDialog().onSelect { name, code -> chosen = name to code }
        dialog.setData(arrayListOf(KeyValue("默认排序", "default"), KeyValue("最新发布", "new"), KeyValue("最多浏览", "hot")))
        dialog.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The picker's value is the entry's index counted from 0, so 2 selects the third entry.
        dialog.requireView().findViewById<NumberPickerView>(R.id.picker).value = 2
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("最多浏览" to "hot", chosen)
    }
}
