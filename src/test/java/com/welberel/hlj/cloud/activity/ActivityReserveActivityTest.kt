/*
 * Tests ActivityReserveActivity's list: paging with one failed page, the calendar and its day
 * list, the type filter and the sort dialog. The top-level helpers serve other tests in the
 * package as well. loadMore calls the refresh layout's load-more listener directly.
 * loadMoreFailing stops the server around such a call and restarts it on the same port. pick sets
 * a DropDownDialog's NumberPicker and confirms.
 */
package com.welberel.hlj.cloud.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.welberel.hlj.bridge.view.SwitchView
import com.welberel.hlj.calendar.CalendarView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.model.ActivityViewModel
import com.welberel.hlj.cloud.activity.view.activity.ActivityReserveActivity
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ActivityReserveActivityTest : AppTest() {

    @Test
    fun browsesFiltersAndPages() {
        recordJumps()
        val a = Robolectric.buildActivity(ActivityReserveActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rv_activity_list)!!
        // The first page holds 10 items, and the later wait for 12 means the retried page added 2.
        waitUntil { list.adapter!!.itemCount == 10 }

        // a failed page is asked for again by the next load-more
        val model = ViewModelProvider(a)[ActivityViewModel::class.java]
        // The ViewModelProvider of the activity returns the same ActivityViewModel instance the
        // screen uses, so its listFailure shows the failed request.
        loadMoreFailing(a) { model.listFailure.value != null }
        // With the server back, this call must deliver the page that failed rather than skip it:
        // 10 + 2 = 12.
        loadMore(a)
        waitUntil { list.adapter!!.itemCount == 12 }

        // the calendar marks the days with activities; today's activities open their detail
        a.findViewById<SwitchView>(R.id.sw_btn)!!.isChecked = true
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_calendar)!!.visibility)
        val calendar = a.findViewById<CalendarView>(R.id.cv_calendar)!!
        waitUntil { marked(calendar) > 1 }   // today is selected, days with activities are marked
        val day = a.findViewById<View>(R.id.rv_activity_date_list)!!.findViewById<RecyclerView>(R.id.recycleView)!!
        // Six activities fall on today in the seed data, and the first row routes to act01.
        waitUntil { day.adapter!!.itemCount == 6 }
        day.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("startActivityDetailActivity(act01)", jumps.last())

        // type filter, then the sort dialog
        a.findViewById<View>(R.id.tv_activity_type)!!.performClick()
        val tags = a.findViewById<RecyclerView>(R.id.rv_type_list)!!
        // Idling lets the tag list lay out so that its view holders exist before the click.
        shadowOf(Looper.getMainLooper()).idle()
        tags.findViewHolderForAdapterPosition(2)!!.itemView.performClick()   // 讲座培训
        waitUntil { list.adapter!!.itemCount == 4 }
        a.findViewById<View>(R.id.tv_smart_sort)!!.performClick()
        pick(a, 1)   // 人气最高
        waitUntil { firstTitle(list) == "春季读书分享会" }
        assertEquals("人气最高", a.findViewById<TextView>(R.id.tv_smart_sort)!!.text)
    }

    /**
     * Counts cells that have a background across the calendar's rows; child 0 is left out of the
     * count.
     */
    private fun marked(calendar: CalendarView): Int = (1 until calendar.childCount).sumOf { r ->
        val row = calendar.getChildAt(r) as ViewGroup
        (0 until row.childCount).count { row.getChildAt(it).background != null }
    }

    private fun firstTitle(list: RecyclerView): CharSequence? {
        // Idling first lets a pending adapter update bind, so position 0 shows the current first
        // item. The result is null when no holder exists.
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text
    }
}

/** Pulls up for the next page, as the refresh layout does at the list's end. */
fun loadMore(activity: AppCompatActivity) {
    val layout = activity.findViewById<SmartRefreshLayout>(R.id.layout_refresh)!!
    // mLoadMoreListener is private, so reflection reaches it, because no pull gesture is
    // performed.
    val listener = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
    (listener.get(layout) as OnLoadMoreListener).onLoadMore(layout)
}

/** Pulls up for the next page while the stand-in is down, until [failed] shows the failure. */
fun AppTest.loadMoreFailing(activity: AppCompatActivity, failed: () -> Boolean) {
    // The port is kept so that the restart answers at the baseUrl the app already uses.
    val port = server.port
    server.stop()
    try {
        loadMore(activity)
        waitUntil(done = failed)
    } finally {
        // Runs even when the wait times out, so later tests still reach the server.
        server.start(port)
    }
}

/** Picks item [index] in the open DropDownDialog and confirms. */
fun pick(activity: AppCompatActivity, index: Int) {
    shadowOf(Looper.getMainLooper()).idle()
    // last() takes the most recently added DropDownDialog. requireView throws while its view is
    // not created, which is why the looper is idled first.
    val view = activity.supportFragmentManager.fragments.filterIsInstance<DropDownDialog>().last().requireView()
    view.findViewById<NumberPicker>(R.id.picker).value = index
    view.findViewById<View>(R.id.btn_confirm).performClick()
}
