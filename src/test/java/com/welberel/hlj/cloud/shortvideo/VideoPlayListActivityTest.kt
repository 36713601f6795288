/*
 * Opens the play list screen the way the works page does, with a start position in var1 and a list
 * in var2. The pager must start at that position and play its page, then play the next page after
 * a jump. That page's like and comment must work, and its player must pause and resume with the
 * activity. The like's log row is removed in finally.
 */
package com.welberel.hlj.cloud.shortvideo

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.manager.ShortVideoListManager
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPlayListActivity
import com.welberel.hlj.cloud.shortvideo.view.dialog.CommentDialog
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class VideoPlayListActivityTest : AppTest() {

    private val started = 3
    private val paused = 4

    @Test
    fun swipesFromTheTappedVideoAndPlaysAgainAfterTheBackground() {
        playableVideos()
        val user = login()
        // the list as my works show it: 张伟's 10 newest
        val works = ArrayList(runBlocking { ShortVideoListManager().workList(1) }.left()!!.curPageData!!)
        val intent = Intent(app, VideoPlayListActivity::class.java).putExtra("var1", 2).putExtra("var2", works)
        val controller = Robolectric.buildActivity(VideoPlayListActivity::class.java, intent).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager2>(R.id.vpVideos)
        // Each call needs the page laid out, because page throws for a position that has no view
        // holder.
        fun player(position: Int) = pager.page(position).findViewById<BaseVideoView>(R.id.videoView)
        try {
            layOut(screen.window.decorView)
            assertEquals(2, pager.currentItem)
            assertEquals(works[2].introduction, pager.page(2).findViewById<TextView>(R.id.tvDescribe).text)
            waitUntil { player(2).state == started }

            // Without smooth scroll the pager moves to page 3 at once; the wait lays out again
            // until that page's player starts.
            pager.setCurrentItem(3, false)
            waitUntil { layOut(screen.window.decorView); player(3).state == started }

            val likes = pager.page(3).findViewById<TextView>(R.id.tvLike)
            pager.page(3).findViewById<View>(R.id.ivLike).performClick()
            waitUntil { likes.text == "1" }
            // The like must leave exactly one log row for this video and user.
            assertEquals("1", server.store.count(CommonRoutes.RES_LOG) { it.str("resId") == works[3].resId && it.str("userId") == user.userId }.toString())

            pager.page(3).findViewById<View>(R.id.ivComment).performClick()
            waitUntil { screen.supportFragmentManager.findFragmentByTag("CommentDialog") is CommentDialog }

            // Pausing the activity must pause the current page's player, and resuming must start
            // it again, with no idle in between.
            controller.pause()
            assertEquals(paused, player(3).state)
            controller.resume()
            assertEquals(started, player(3).state)
        } finally {
            // Removes the like's log row, so the video's likes stay as they were for other tests.
            server.store.delete(CommonRoutes.RES_LOG) { it.str("resId") == works[3].resId && it.str("userId") == user.userId }
        }
    }
}
