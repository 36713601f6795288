/*
 * Drives the video detail screen through a collection and through a single video. Media durations
 * are registered first, and the activity is built from the intent its own start() launches. Each
 * step then waits on the screen or on records in the server's store. The highlight colour of a
 * title marks the playing episode, and play-log records show which ids were logged.
 */
package com.welberel.hlj.cloud.audiovisual

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.view.activity.VisualDetailActivity
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class VisualDetailTest : AudiovisualTest() {

    /**
     * start() is called only for the intent it launches. nextStartedActivity takes that intent off
     * the application's queue, so the built activity gets exactly the extras start() put in.
     */
    private fun open(resId: String) = VisualDetailActivity.start(resId).let {
        Robolectric.buildActivity(VisualDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** A collection: episodes (strip, next at the end, sheet), full screen, summary, recommendations, like, collect, share. */
    @Test
    fun collection() {
        login()
        OnekeyShare.SHOWN.clear()
        // Episode 1 lasts 3 seconds, less than the 4 passed to play below. It therefore ends, and
        // the screen must move on to episode 2 by itself.
        media("av-v02-1", 3)
        media("av-v02-2", 60)
        media("av-v02-3", 60)
        val controller = open("av-v02")
        val activity = controller.get()
        val strip = activity.findViewById<RecyclerView>(R.id.rv_course_list)
        waitUntil { strip.adapter?.itemCount == 3 && playing("av-v02-1") }
        assertEquals("二人转《回杯记》精选", activity.findViewById<TextView>(R.id.tv_course_title).text.toString())
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.tv_summary)).lastLoadDataWithBaseURL.data.contains("省群众艺术馆录制"))
        waitUntil { activity.findViewById<View>(R.id.layout_wonderful_recommend).withText("哈尔滨之夏音乐会开幕式") != null }

        val accent = activity.resources.getColor(R.color.color_35796D)
        // Only rows currently laid out in the strip are checked.
        fun playingEpisode() = (0 until strip.childCount).filter {
            strip.getChildAt(it).findViewById<TextView>(R.id.tv_chapter_title).currentTextColor == accent
        }
        assertEquals(listOf(0), playingEpisode())
        play(4)
        waitUntil { playingEpisode() == listOf(1) && playing("av-v02-2") }

        activity.findViewById<View>(R.id.tv_check_all).performClick()
        val sheet = activity.findViewById<RecyclerView>(R.id.rv_chapter_list)
        waitUntil { sheet.childCount == 3 }
        sheet.getChildAt(2).performClick()
        // The tap on the third sheet row must both log av-v02-3 and start its player.
        waitUntil { record(CommonRoutes.PLAY_LOGS, "resId" to "av-v02-3").size == 1 && playing("av-v02-3") }
        assertEquals(listOf(2), playingEpisode())
        // Three episodes have played, yet the collection id itself has exactly one play-log
        // record.
        assertEquals(1, record(CommonRoutes.PLAY_LOGS, "resId" to "av-v02").size)

        // The landscape qualifier and configurationChange play the rotation. The player must then
        // sit in the landscape container and leave the portrait one empty.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.layout_landscape_container).childCount)
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.layout_contain).childCount)
        activity.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        val good = activity.findViewById<TabView>(R.id.tv_good)
        good.performClick()
        waitUntil { good.isSelected && good.text == "点赞 1" }
        val collect = activity.findViewById<TabView>(R.id.tv_collect)
        collect.performClick()
        waitUntil { collect.isSelected && collect.text == "收藏 1" }
        activity.findViewById<View>(R.id.tv_share).performClick()
        waitUntil { OnekeyShare.SHOWN.size == 1 }
        assertEquals("二人转《回杯记》精选", OnekeyShare.SHOWN[0].title)
    }

    /** A single video plays without an episode strip; a second page of comments is added after the first. */
    @Test
    fun singleVideoCommentsPageOnPage() {
        val user = login()
        media("av-v05", 60)
        // The minute in createTime rises with i, so comment 21 is the newest. With a first page of
        // 20, the last two arrive only with the second page.
        repeat(22) { i ->
            server.store.insert(CommonRoutes.COMMENTS, jsonOf("userId" to user.userId, "resId" to "av-v05",
                "comment" to "评论$i", "createTime" to "2023-01-01 10:%02d:00".format(i)))
        }
        val activity = open("av-v05").get()
        val comments = activity.findViewById<RecyclerView>(R.id.rv_comment_list)
        waitUntil { comments.adapter?.itemCount == 20 && playing("av-v05") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_chapter).visibility)
        // Scrolling far past the end asks for the next page. The expected order, 21 down to 0,
        // shows the two older comments appended after the first twenty.
        comments.smoothScrollBy(0, 100_000)
        play(2)
        waitUntil { comments.adapter?.itemCount == 22 }
        assertEquals((21 downTo 0).map { "评论$it" }, (comments.adapter as CommentListAdapter).list.map { it.comment })
    }
}
