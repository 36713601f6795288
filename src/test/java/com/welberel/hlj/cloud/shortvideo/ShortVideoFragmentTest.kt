/*
 * Drives the short video feed fragment added to a host activity: a ViewPager2 of videos in which
 * each page has like, comment and share buttons, along with refresh, load more and a post button.
 * The first page of 20 must show sv13 first and play its raw source, and a fake half swipe and
 * back must leave no player started. The like icon toggles the user's COLLECT action on sv13 in
 * the store, moving the count between 2 and 1. Comment opens the dialog by its tag, and share
 * opens the share sheet and logs one SHARE action, which the finally block removes. Load more
 * brings the count to 22, refresh brings it back to 20, and the post button jumps to recording
 * when a user is logged in and to login once the user is deleted.
 */
package com.welberel.hlj.cloud.shortvideo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.sharesdk.onekeyshare.OnekeyShare
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.shortvideo.view.dialog.CommentDialog
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoFragment
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.countAction
import com.welberel.hlj.standin.hasAction
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class ShortVideoFragmentTest : AppTest() {

    @Test
    fun feedPlaysTheCurrentVideoWithLikeCommentsShareAndPost() {
        val players = playableVideos()
        val user = login()
        recordJumps()
        val activity = hostActivity()
        val feed = ShortVideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val view = feed.requireView()
        val pager = view.findViewById<ViewPager2>(R.id.vpVideos)
        try {
            // approved videos and the user's own, newest first, 20 a page
            waitUntil { pager.adapter?.itemCount == 20 }
            layOut(view)
            val first = pager.page(0)
            assertEquals("王芳", first.findViewById<TextView>(R.id.tvName).text)
            assertEquals(video("sv13").str("introduction"), first.findViewById<TextView>(R.id.tvDescribe).text)
            waitUntil { players.playing(video("sv13").str("rawSource")) }

            // half a swipe to the next video starts it; swiped back, it stops as it leaves the screen
            pager.beginFakeDrag()
            pager.fakeDragBy(-100f)
            shadowOf(Looper.getMainLooper()).idle()
            pager.fakeDragBy(100f)
            pager.endFakeDrag()
            // After the drag and the return, neither the video the drag started nor the first one
            // may still be in the started state.
            assertTrue(players.none { it.state == ShadowMediaPlayer.State.STARTED })

            // 张伟 and 李娜 collected it: a tap takes 张伟's collect back, another gives it again
            val likes = first.findViewById<TextView>(R.id.tvLike)
            assertEquals("2", likes.text)
            first.findViewById<View>(R.id.ivLike).performClick()
            waitUntil { likes.text == "1" }
            // The store must lose the user's COLLECT row, not just the count on screen.
            assertFalse(server.store.hasAction(user.userId!!, "sv13", "COLLECT"))
            first.findViewById<View>(R.id.ivLike).performClick()
            waitUntil { likes.text == "2" }
            assertTrue(server.store.hasAction(user.userId!!, "sv13", "COLLECT"))

            first.findViewById<View>(R.id.ivComment).performClick()
            waitUntil { activity.supportFragmentManager.findFragmentByTag("CommentDialog") is CommentDialog }

            first.findViewById<View>(R.id.ivShare).performClick()
            waitUntil { OnekeyShare.SHOWN.lastOrNull()?.title == "冰灯游园" && server.store.countAction("sv13", "SHARE") == 1 }

            val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refresh.autoLoadMore()
            // layOut is repeated in the wait so the pager binds new pages. The state check makes
            // sure loading has finished before refresh is asked for.
            waitUntil { layOut(view, 100); pager.adapter?.itemCount == 22 && refresh.state == RefreshState.None }
            refresh.autoRefresh()
            waitUntil { layOut(view, 100); pager.adapter?.itemCount == 20 }

            view.findViewById<View>(R.id.btnPost).performClick()
            // With the saved user deleted, the same button routes to login instead of recording.
            UserManger.deleteUser(app)
            view.findViewById<View>(R.id.btnPost).performClick()
            assertEquals(listOf("startRecordShortVideo()", "startLoginActivity()"), jumps)
        } finally {
            server.store.delete(CommonRoutes.RES_LOG) { it.str("resId") == "sv13" && it.str("action") == "SHARE" }
        }
    }
}
