/*
 * Walks VenueNavListActivity through its list features in order. The first page of 10 venues is
 * laid out two to a row, and loading more adds one venue, for 11. The status filter then leaves 7,
 * and a sort puts 哈尔滨市少儿图书馆 first. Last come the jumps from a venue item and from the map button.
 * Each count is awaited with waitUntil before anything depends on it.
 */
package com.welberel.hlj.cloud.venue

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.loadMore
import com.welberel.hlj.cloud.activity.pick
import com.welberel.hlj.cloud.venue.view.activity.VenueNavListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VenueNavListActivityTest : AppTest() {

    @Test
    fun listsFiltersSortsAndPages() {
        recordJumps()
        val a = Robolectric.buildActivity(VenueNavListActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.rv_venue_list)!!
        waitUntil { list.adapter!!.itemCount == 10 }
        shadowOf(Looper.getMainLooper()).idle()
        fun item(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Equal tops mean items 0 and 1 sit on the same row.
        assertEquals(item(0).top, item(1).top)   // two venues a row
        loadMore(a)
        waitUntil { list.adapter!!.itemCount == 11 }

        a.findViewById<View>(R.id.tv_status)!!.performClick()
        // Idling lays out the type list that tv_status opened, so its position 1 has a view holder
        // to click.
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<RecyclerView>(R.id.rv_type_list)!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()   // 可预订
        waitUntil { list.adapter!!.itemCount == 7 }
        a.findViewById<View>(R.id.tv_sort)!!.performClick()
        pick(a, 2)   // 最新发布
        // The wait idles inside each poll, so the re-sorted list is laid out before its first row
        // is read. The null-safe calls keep the wait going while position 0 has no holder yet.
        waitUntil { shadowOf(Looper.getMainLooper()).idle(); list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text == "哈尔滨市少儿图书馆" }
        item(0).performClick()
        // ven11 is the id of the venue the sort put first.
        assertEquals("startVenueDetailActivity(ven11)", jumps.last())
        a.findViewById<View>(R.id.tv_map)!!.performClick()
        assertEquals("startVenueMapActivity()", jumps.last())
    }
}
