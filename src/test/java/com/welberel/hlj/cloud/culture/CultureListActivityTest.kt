/*
 * Walks the culture list screen in order: the header's live stream, rotation, paging with one
 * failed request, the calendar, and the state and sort filters. Navigation is checked through the
 * last recorded jump. The list is read through its first view holder after the main looper has run
 * its pending work.
 */
package com.welberel.hlj.cloud.culture

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welberel.cloud.culture.model.CultureListViewModel
import com.welberel.cloud.culture.view.activity.CultureListActivity
import com.welberel.hlj.bridge.view.SwitchView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.loadMore
import com.welberel.hlj.cloud.activity.loadMoreFailing
import com.welberel.hlj.cloud.activity.pick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CultureListActivityTest : CultureTest() {

    @Test
    fun playsFiltersSortsAndPages() {
        recordJumps()
        media("homeLive01-live.m3u8")
        CultureListActivity.start()
        val controller = Robolectric.buildActivity(CultureListActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val a = controller.get()
        // the header plays the first recommended live, which is on now; its title opens the detail
        waitUntil { playing("homeLive01-live.m3u8") }
        a.findViewById<View>(R.id.tv_culture_title).performClick()
        assertEquals("startCultureDetailActivity(homeLive01)", jumps.last())
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(1, a.findViewById<ViewGroup>(R.id.layout_landscape_contain).childCount)
        a.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)

        // the grid pages; a failed page is asked for again, and new rows are inserted
        val list = a.findViewById<RecyclerView>(R.id.rv_live_list)
        waitUntil { list.adapter!!.itemCount == 10 }
        // The observer is added only after the first page, so it sees only later inserts. The
        // expected 10 to 4 means the four new rows were inserted at positions 10 to 13 as one
        // range, not through a full data change.
        val inserted = mutableListOf<Pair<Int, Int>>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted += start to count }
        })
        val model = ViewModelProvider(a)[CultureListViewModel::class.java]
        // The lambda tells loadMoreFailing when the view model has recorded the failure. loadMore
        // then asks again, and the page arrives.
        loadMoreFailing(a) { model.loadMoreFail.value != null }
        loadMore(a)
        waitUntil { list.adapter!!.itemCount == 14 }
        assertEquals(listOf(10 to 4), inserted)

        // the calendar: today's lives, which open their detail
        a.findViewById<SwitchView>(R.id.sw_btn).isChecked = true
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_calendar).visibility)
        val day = a.findViewById<View>(R.id.rv_live_date_list).findViewById<RecyclerView>(R.id.recycleView)
        // Today's lives sit inside one day item, so both titles are searched among its texts.
        // Child 1 of that item must open live05.
        waitUntil { day.adapter!!.itemCount == 1 && texts(day).containsAll(listOf("哈尔滨大剧院交响音乐会直播", "少儿书法公益课堂")) }
        (day.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(1).performClick()
        assertEquals("startCultureDetailActivity(live05)", jumps.last())

        // live state "replay", then newest first
        a.findViewById<View>(R.id.tv_live_state).performClick()
        val chips = a.findViewById<RecyclerView>(R.id.rv_type_list)
        // Idling the main looper lets the chip list lay out, because
        // findViewHolderForAdapterPosition finds only holders that are already bound.
        shadowOf(Looper.getMainLooper()).idle()
        chips.findViewHolderForAdapterPosition(3)!!.itemView.performClick()   // 直播回看
        waitUntil { list.adapter!!.itemCount == 8 }
        a.findViewById<View>(R.id.tv_smart_sort).performClick()
        pick(a, 2)   // 最新发布
        waitUntil { first(list)?.findViewById<TextView>(R.id.tv_title)?.text == "赫哲族伊玛堪说唱展演" }
        first(list)!!.performClick()
        assertEquals("startCultureDetailActivity(live04)", jumps.last())
    }

    /**
     * Returns null while position 0 has no holder, so a waitUntil around it keeps polling instead
     * of failing.
     */
    private fun first(list: RecyclerView): View? {
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(0)?.itemView
    }
}
