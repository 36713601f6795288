/*
 * Checks the user's own short video screen. The works page loads ten videos and then the eleventh
 * on demand, and a tap opens the play list with the position in var1 and the whole list in var2.
 * The collect tab shows a second page, and deleting the only work of another account leaves the
 * empty view. page, list and start let both tests reach a page's RecyclerView by fragment tag once
 * layOut has attached it.
 */
package com.welberel.hlj.cloud.shortvideo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.shortvideo.view.activity.MyShortVideoActivity
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPlayListActivity
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoListFragment
import com.welberel.hlj.standin.ShortVideoRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MyShortVideoActivityTest : AppTest() {

    /**
     * Pages are found by the tag f plus their index, and requireView throws unless the page has
     * been attached by a layout pass.
     */
    private fun MyShortVideoActivity.page(index: Int): View =
        (supportFragmentManager.findFragmentByTag("f$index") as ShortVideoListFragment).requireView()

    private fun View.list() = findViewById<RecyclerView>(R.id.rv_list)

    /**
     * An empty Intent starts the screen with no extras.
     */
    private fun start() = Robolectric.buildActivity(MyShortVideoActivity::class.java, Intent()).setup().get()

    @Test
    fun myWorksAndCollectionsPageAndOpenThePlayer() {
        login()
        val screen = start()
        layOut(screen.window.decorView)
        val works = screen.page(0)
        // 11 works of 张伟, 10 a page, any review state
        waitUntil { works.list().adapter?.itemCount == 10 }
        // autoLoadMore asks for the second page; the wait idles 100 ms per layout so the refresh
        // can settle.
        works.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoLoadMore()
        waitUntil { layOut(works, 100); works.list().adapter?.itemCount == 11 }

        layOut(works)
        works.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPlayListActivity::class.java.name, play.component!!.className)
        // The player screen gets the tapped position, 1, and the whole loaded list of 11 works,
        // not only the page it came from.
        assertEquals(1, play.getIntExtra("var1", -1))
        assertEquals(11, (play.getSerializableExtra("var2") as List<*>).size)

        screen.findViewById<View>(R.id.tv_collect).performClick()
        // The collections page is created only after the tab tap and a layout pass, so the wait
        // re-lays the window until that page's view exists.
        waitUntil { layOut(screen.window.decorView); screen.supportFragmentManager.findFragmentByTag("f1")?.view != null }
        val collected = screen.page(1)
        waitUntil { collected.list().adapter?.itemCount == 2 }
        assertTrue(screen.findViewById<View>(R.id.tv_collect).isSelected)
    }

    @Test
    fun deletingTheLastWorkLeavesTheEmptyView() {
        // This account owns the single work sv12, so deleting it empties the list.
        login("13900000002")
        val row = video("sv12")
        val screen = start()
        layOut(screen.window.decorView)
        val works = screen.page(0)
        try {
            waitUntil { works.list().adapter?.itemCount == 1 }
            layOut(works)
            works.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_del).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" && works.list().adapter?.itemCount == 0 }
            assertEquals(View.VISIBLE, works.findViewById<TextView>(R.id.tv_no_data).visibility)
            assertEquals(0, server.store.count(ShortVideoRoutes.VIDEOS) { it == row })
        } finally {
            // The row is put back under its resId only if it is gone, so a failure before the
            // delete never leaves a duplicate.
            if (server.store.count(ShortVideoRoutes.VIDEOS) { it == row } == 0) server.store.insert(ShortVideoRoutes.VIDEOS, row, "resId")
        }
    }
}
