/*
 * Hosts HomeFragment against the test server and checks how many items each section shows and
 * which route each tap takes. It also checks that a home page visit is logged, that the course
 * card opens CourseDetailActivity through the app's own routes, and that a pull reloads the
 * sections. Each section is read as the first child of its ModuleView's layout_container.
 */
package com.welberel.hlj.cloud.publisher

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.activity.CourseDetailActivity
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.scheme.TargetImpl
import com.welberel.hlj.cloud.publisher.component.ModuleView
import com.welberel.hlj.cloud.publisher.view.fragment.HomeFragment
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.HomeRoutes
import com.welberel.hlj.standin.jsonOf
import com.welberel.hlj.standin.str
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

class HomeFragmentTest : ScreenTest() {

    /**
     * Null until the section's content has been added after its request returns.
     */
    private fun HomeFragment.section(id: Int): View? =
        requireView().findViewById<ModuleView>(id).findViewById<FrameLayout>(R.id.layout_container).getChildAt(0)

    private fun HomeFragment.list(id: Int): RecyclerView? = section(id) as RecyclerView?

    @Test
    fun sectionsFromTheStandInOpenWhatTheyRouteTo() {
        recordJumps()
        val home = host(HomeFragment())
        // The sections load asynchronously, and the wait ends once these three are present.
        waitUntil { home.list(R.id.hm_news) != null && home.list(R.id.hm_jpx_reserve) != null && home.section(R.id.hm_venue_reserve) != null }
        // Laying out again gives the lists attached children that can be counted and clicked.
        layOut(home.requireView())
        assertEquals(3, home.list(R.id.hm_news)!!.adapter!!.itemCount)
        assertEquals(2, home.list(R.id.hm_culture_live)!!.adapter!!.itemCount)
        assertEquals(3, home.list(R.id.hm_muke_training)!!.adapter!!.itemCount) // 3 of the 4 courses
        assertEquals(2, home.list(R.id.hm_jpx_reserve)!!.adapter!!.itemCount) // 2 of the 3 trainings
        assertEquals(3, home.list(R.id.hm_readbook_reserve)!!.adapter!!.itemCount)
        assertEquals(2, home.list(R.id.hm_activity_reserve)!!.adapter!!.itemCount)
        assertEquals(3, home.requireView().findViewById<View>(R.id.hm_audiovisual_space).findViewById<Banner<*, *>>(R.id.banner).realCount)
        // 13 menu tiles, 4 a page
        val menu = home.requireView().findViewById<View>(R.id.rp_menu).findViewById<RecyclerView>(R.id.recycleView)
        // 13 tiles at 4 a page make 4 pages, which is the adapter's item count.
        assertEquals(4, menu.adapter!!.itemCount)

        val banner = home.requireView().findViewById<Banner<*, *>>(R.id.banner)
        // The banner's ViewPager2 holds its pages in an inner RecyclerView, and the current page's
        // holder is clicked.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView.performClick()
        (menu.getChildAt(0) as android.view.ViewGroup).getChildAt(3).performClick()
        home.list(R.id.hm_news)!!.getChildAt(0).performClick()
        home.list(R.id.hm_muke_training)!!.getChildAt(0).performClick()
        home.requireView().findViewById<ModuleView>(R.id.hm_news).findViewById<View>(R.id.tv_look_more).performClick()
        home.requireView().findViewById<View>(R.id.tv_city).performClick()
        val h5 = HttpUrls.h5Url
        // The jumps appear in the order of the taps above.
        assertEquals(
            listOf(
                "startWebViewActivity(${h5}pages/lessonTrain/teacherDetail?resId=homeTeacher01)",
                "startMainActivity(0)",
                "startWebViewActivity(${h5}pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=homeNews01)",
                "startCourseDetailActivity(c01)",
                "startWebViewActivity(${HttpUrls.NEW_LIST_URL})",
                "startSwitchChangeCityActivity()",
            ),
            jumps
        )
        // Showing the home page must have sent a page log with pageType 1.
        assertTrue(server.store.all(CommonRoutes.PAGE_LOGS).any { it.str("pageType") == "1" })

        // through the app's own routes the course card opens its course's detail
        Jumper.setTarget(TargetImpl())
        val course = open(CourseDetailActivity::class.java) { home.list(R.id.hm_muke_training)!!.getChildAt(0).performClick() }
        val title = course.findViewById<TextView>(R.id.tv_course_title)
        waitUntil { title.text.isNotEmpty() }
        assertEquals("剪纸艺术入门", title.text.toString())

        // pull to refresh loads the sections again
        server.store.insert(HomeRoutes.NEWS, jsonOf("resId" to "homeNewsNew", "resName" to "新消息", "createTime" to "2030-01-01 00:00:00"), "resId")
        // finally removes the added news even when the wait fails.
        try {
            home.requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
            waitUntil {
                // Time is advanced inside the wait so that the refresh's delayed work runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // Four items, three plus the added one, mean the section reloaded from the server.
                home.list(R.id.hm_news)?.adapter?.itemCount == 4
            }
        } finally {
            server.store.delete(HomeRoutes.NEWS) { it.str("resId") == "homeNewsNew" }
        }
    }
}
