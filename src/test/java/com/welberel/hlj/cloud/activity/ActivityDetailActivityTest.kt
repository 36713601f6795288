/*
 * Drives ActivityDetailActivity for seeded activities against the test server. The first test
 * signs in and records routes. It then checks the title, the address and the map marker, a
 * recommendation's route, liking, sharing, posting a comment and the comment's record on the
 * server, the scroll-linked tabs, and the booking route. The second test taps the same button for
 * an activity that is not bookable. That leads through PermissionActivity to navigation, first
 * with no map app installed and then with two.
 */
package com.welberel.hlj.cloud.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.amap.api.maps.model.Marker
import com.welberel.hlj.bridge.permission.PermissionActivity
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.view.activity.ActivityDetailActivity
import com.welberel.hlj.cloud.activity.view.component.CustomMapView
import com.welberel.hlj.cloud.activity.view.component.MapDialog
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout
import com.welberel.hlj.standin.CommonRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ActivityDetailActivityTest : AppTest() {

    /**
     * The id travels as the extra var1, and setup takes the activity through create, start and
     * resume.
     */
    private fun open(id: String): ActivityDetailActivity =
        Robolectric.buildActivity(ActivityDetailActivity::class.java, Intent().putExtra("var1", id)).setup().get()

    /**
     * A missing view fails here with a NullPointerException instead of later.
     */
    private fun <T : View> ActivityDetailActivity.v(id: Int): T = findViewById<T>(id)!!

    @Test
    fun showsActivityAndActsOnIt() {
        val user = login()
        recordJumps()
        // SHOWN is reached through the class, so it outlives a test and is emptied before sharing.
        OnekeyShare.SHOWN.clear()
        val a = open("act01")
        waitUntil { a.v<TextView>(R.id.tv_title).text == "“冰雪之夏”交响音乐会" }
        assertEquals("哈尔滨音乐厅", a.v<TextView>(R.id.tv_activity_address_content).text)
        // markerList is private, so reflection reads it. Exactly one marker must exist, at
        // latitude 45.7612 within 1e-6.
        val markers = CustomMapView::class.java.getDeclaredField("markerList")
            .apply { isAccessible = true }.get(a.v<CustomMapView>(R.id.ct_map)) as List<*>
        assertEquals(45.7612, (markers.single() as Marker).position.latitude, 1e-6)

        // recommendations open their detail
        waitUntil { a.v<View>(R.id.layout_wonderful_recommend).findViewById<RecyclerView>(R.id.recycleView)?.adapter?.itemCount ?: 0 > 0 }
        // The list is looked up again once it has items, and the row at position 0 is expected to
        // route to act06.
        val page = a.v<View>(R.id.layout_wonderful_recommend).findViewById<RecyclerView>(R.id.recycleView)!!
        page.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Passing the last route as the message makes a failure show what was recorded.
        assertTrue(jumps.last(), jumps.last() == "startActivityDetailActivity(act06)")

        // like, share, comment
        a.v<TabView>(R.id.tv_good).performClick()
        waitUntil { a.v<TabView>(R.id.tv_good).text == "点赞 1" }
        assertTrue(a.v<TabView>(R.id.tv_good).isSelected)
        a.v<TabView>(R.id.tv_share).performClick()
        waitUntil { OnekeyShare.SHOWN.isNotEmpty() }
        a.v<EditText>(R.id.ed_input).setText("演出很精彩")
        a.v<View>(R.id.btn_post).performClick()
        waitUntil { a.v<RecyclerView>(R.id.rv_comment_list).adapter!!.itemCount == 1 }
        // The only comment stored for act01 must carry the signed-in user's id.
        assertEquals(user.userId, server.store.match(CommonRoutes.COMMENTS, "resId" to "act01").single().get("userId").asString)

        // the tabs follow the scroll; a tab scrolls to its section
        val scroll = a.v<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
        // One pixel past the top of the location section is enough for its tab to become selected.
        scroll.scrollTo(0, a.v<View>(R.id.layout_activity_location).top + 1)
        assertTrue(a.v<TabView>(R.id.tv_activity_location).isSelected)
        a.v<TabView>(R.id.tv_evaluation).performClick()
        // each frame of the smooth scroll (Robolectric draws none)
        waitUntil { scroll.computeScroll(); scroll.scrollY > a.v<View>(R.id.layout_activity_location).bottom }

        // bookable and signed in: the booking screen
        a.v<View>(R.id.tv_reserve_ticket).performClick()
        assertEquals("startReserveDetailActivity(act01)", jumps.last())
    }

    @Test
    fun navigatesWithTheInstalledMapApps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = open("act03")
        waitUntil { a.v<TextView>(R.id.tv_title).text.isNotEmpty() }
        fun navigate() {
            a.v<View>(R.id.tv_reserve_ticket).performClick()   // not bookable: navigation
            // Robolectric does not start the requested activity. nextStartedActivity returns the
            // recorded intent, which must name PermissionActivity, and that activity is then built
            // by hand.
            val request = shadowOf(app).nextStartedActivity
            assertEquals(PermissionActivity::class.java.name, request.component!!.className)
            Robolectric.buildActivity(PermissionActivity::class.java, request).setup()
            // Idling runs what the permission step posts, such as the toast or the dialog.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        navigate()
        assertEquals("请安装地图app", ShadowToast.getTextOfLatestToast())
        // Adding two map-app packages to the shadow package manager makes the second navigation
        // show a MapDialog instead of the toast.
        for (pkg in listOf("com.baidu.BaiduMap", "com.autonavi.minimap")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        }
        navigate()
        assertTrue(a.supportFragmentManager.fragments.any { it is MapDialog })
    }
}
