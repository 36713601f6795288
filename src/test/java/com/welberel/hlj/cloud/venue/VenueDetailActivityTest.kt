/*
 * Opens the detail screen for venue "ven01" and works through it: title and opening hours, the
 * summary web view, a list of three places, recommendations, map, like, collect and share. Jumps
 * are recorded rather than started. OnekeyShare.SHOWN collects the share panels shown, and it is
 * cleared first so that only this test's share counts. Liking while signed out leads to login;
 * after signing in, the like and collect counts rise to 1.
 */
package com.welberel.hlj.cloud.venue

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.cloud.venue.view.activity.VenueDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VenueDetailActivityTest : AppTest() {

    @Test
    fun showsVenueWithPlacesAndActsOnIt() {
        recordJumps()
        // Cleared so that SHOWN.last() at the end is this test's share.
        OnekeyShare.SHOWN.clear()
        // The venue id is passed in the "var1" extra that the screen reads.
        val a = Robolectric.buildActivity(VenueDetailActivity::class.java, Intent().putExtra("var1", "ven01")).setup().get()
        waitUntil { a.findViewById<TextView>(R.id.tv_title)!!.text == "哈尔滨市图书馆" }
        assertEquals("周二至周日 9:00-17:00", a.findViewById<TextView>(R.id.tv_open_time_content)!!.text)
        // the summary's loading progress re-measures the screen's scroll layout
        val summary = a.findViewById<WebView>(R.id.layout_venue_summary)!!
        // Called directly, as the WebView would when loading finishes.
        shadowOf(summary).webChromeClient.onProgressChanged(summary, 100)

        // places: a bookable one opens the H5 booking page, the others don't; no capacity reads 0
        val places = a.findViewById<RecyclerView>(R.id.rv_place_list)!!
        waitUntil { places.adapter?.itemCount == 3 }
        fun place(i: Int): View {
            // Scrolling and then idling the main looper lets the list bind row i, so its view
            // holder exists.
            places.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            return places.findViewHolderForAdapterPosition(i)!!.itemView
        }
        assertEquals("容纳人数：0人", place(2).findViewById<TextView>(R.id.tv_capacity).text)
        place(1).findViewById<View>(R.id.tv_now_reserve).performClick()
        // The second place is not bookable, so its tap records no jump.
        assertTrue(jumps.isEmpty())
        place(0).findViewById<View>(R.id.tv_now_reserve).performClick()
        // The booking URL carries the first place's id, the type VENUE and the place's name.
        assertEquals("startWebViewActivity(${HttpUrls.h5Url}pages/venueNav/reserveDetail?resId=u0101&resType=VENUE&resName=多功能报告厅)", jumps.last())

        // recommendations, map, like (signed out, then in), share
        waitUntil { a.findViewById<View>(R.id.layout_wonderful_recommend)!!.findViewById<RecyclerView>(R.id.recycleView)?.findViewHolderForAdapterPosition(0) != null }
        val page = a.findViewById<View>(R.id.layout_wonderful_recommend)!!.findViewById<RecyclerView>(R.id.recycleView)!!
        page.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("startVenueDetailActivity(ven02)", jumps.last())
        a.findViewById<View>(R.id.tv_map_nav)!!.performClick()
        assertEquals("startVenueMapActivity(ven01)", jumps.last())
        val good = a.findViewById<TabView>(R.id.tv_good)!!
        good.performClick()
        assertEquals("startLoginActivity()", jumps.last())
        login()
        good.performClick()
        // The count is redrawn only after the server answers, hence the wait.
        waitUntil { good.text == "点赞 1" }
        a.findViewById<View>(R.id.tv_collect)!!.performClick()
        waitUntil { a.findViewById<TabView>(R.id.tv_collect)!!.text == "收藏 1" }
        a.findViewById<View>(R.id.tv_share)!!.performClick()
        waitUntil { OnekeyShare.SHOWN.isNotEmpty() }
        // The shared link points to the venue's H5 page by its id.
        assertTrue(OnekeyShare.SHOWN.last().url!!.endsWith("pages/venueNav/reserve?resId=ven01"))
    }
}
