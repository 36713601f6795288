/*
 * Puts VenueReserveAdapter into a RecyclerPageView on a bare Activity and checks its paging and
 * card contents. It uses the first three venues from the test server's store, parsed into
 * VenueReserveBean. With 2 cards a page, three beans make two pages, the second holding one card
 * and a hidden slot. The third bean's address is cleared to check the placeholder shown when an
 * address is missing.
 */
package com.welberel.hlj.cloud.venue

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import com.welberel.hlj.cloud.publisher.domain.VenueReserveBean
import com.welberel.hlj.cloud.venue.view.adapter.VenueReserveAdapter
import com.welberel.hlj.standin.VenueRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VenueReserveAdapterTest : AppTest() {

    /** The home page's venue cards, two a page as HomeFragment shows them; a card opens the venue. */
    @Test
    fun cardsOpenTheVenue() {
        recordJumps()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val beans = server.store.all(VenueRoutes.VENUES).take(3).map { Gson().fromJson(it, VenueReserveBean::class.java) }
        beans[2].address = null
        val page = RecyclerPageView(activity)
        activity.setContentView(page)
        // The last argument is the number of cards per page: 3 beans at 2 a page gives itemCount
        // 2, pages 0 and 1.
        val adapter = VenueReserveAdapter(activity, ArrayList(beans), 2)
        page.setAdapt(adapter)
        // The handler passes the clicked bean to Jumper, so the recorded jump names the bean the
        // card handed over.
        adapter.setItemClick { _, bean -> Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal) }
        shadowOf(Looper.getMainLooper()).idle()
        val pager = page.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(2, adapter.itemCount)
        // Each page is a ViewGroup of cards; child 1 of page 0 is the second venue.
        val second = (pager.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(1)
        assertEquals("哈尔滨市群众艺术馆", second.findViewById<TextView>(R.id.tv_name).text)
        second.performClick()
        assertEquals("startVenueDetailActivity(ven02)", jumps.last())

        // Page 1 must be scrolled in and laid out before it has a view holder.
        pager.scrollToPosition(1)
        shadowOf(Looper.getMainLooper()).idle()
        val last = pager.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup
        assertEquals("暂无", last.getChildAt(0).findViewById<TextView>(R.id.tv_address).text)
        // Page 1 holds only the third venue, so its second slot is INVISIBLE, hidden but still
        // taking its space, rather than GONE.
        assertEquals(View.INVISIBLE, last.getChildAt(1).visibility)
    }
}
