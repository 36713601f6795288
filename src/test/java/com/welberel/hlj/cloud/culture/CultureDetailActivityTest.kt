/*
 * Drives the culture detail screen end to end for one past live, live03, whose replay file is
 * registered with a 300 ms prepare. The test logs in, records route jumps, clears the recorded
 * shares and seeds 21 comments, then starts the activity through its start helper and builds it
 * from the intent that helper fired. The sections then run in order on the one activity: playback
 * across pause and resume, the detail text and the landscape switch, a recommendation jump, like,
 * collect, share and paged comments, and finally the tab bar tied to the scroll position.
 */
package com.welberel.hlj.cloud.culture

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.kk.taurus.playerbase.player.AVPlayer
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.welberel.cloud.culture.view.activity.CultureDetailActivity
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CultureDetailActivityTest : CultureTest() {

    @Test
    fun playsTheReplayAndActsOnIt() {
        val user = login()
        recordJumps()
        OnekeyShare.SHOWN.clear()
        // The 300 ms prepare leaves time for the first pause and resume to happen while the replay
        // is still preparing.
        media("live03-store.mp4", 300)
        // Twenty-one comments are one more than a first page of 20, so scrolling the list must
        // fetch a second page holding one. The index fills the minute, so each comment gets its
        // own createTime.
        repeat(21) { i ->
            server.store.insert(CommonRoutes.COMMENTS, jsonOf("userId" to user.userId, "resId" to "live03",
                "comment" to "评论$i", "createTime" to "2023-01-01 10:%02d:00".format(i)))
        }
        CultureDetailActivity.start("live03")
        // start only fires an intent. The shadow application hands back that started intent, so
        // the controller builds the same screen the helper asked for.
        val controller = Robolectric.buildActivity(CultureDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val a = controller.get()
        // Finds a view of the activity by id and fails at once if the layout lacks it.
        fun <T : View> v(id: Int): T = a.findViewById<T>(id)!!

        // left while the replay loads and come back to: it plays; left while it plays: it plays on at once
        val video = v<ViewGroup>(R.id.layout_contain).getChildAt(0) as BaseVideoView
        // Pausing in the initialized state checks that resume starts a replay that had not begun
        // playing.
        waitUntil { video.state == AVPlayer.STATE_INITIALIZED }
        controller.pause().resume()
        waitUntil { playing("live03-store.mp4") }
        controller.pause().resume()
        // There is no wait here: after the second pause and resume, the replay must already be
        // playing.
        assertTrue(playing("live03-store.mp4"))

        // a past live plays its replay; title, time, views, organisers and summary
        waitUntil { playing("live03-store.mp4") && v<TextView>(R.id.tv_culture_title).text == "龙江剧《双锁山》演出回看" }
        assertEquals("发布时间：2024-06-20 10:00:00", v<TextView>(R.id.tv_publish_time).text.toString())
        assertEquals("1461", v<TextView>(R.id.tv_scan).text.toString())
        assertEquals("黑龙江省龙江剧艺术中心", v<TextView>(R.id.tv_host_unit_text).text.toString())
        assertEquals("省群众艺术馆", v<TextView>(R.id.tv_undertake_unit_text).text.toString())
        assertTrue(shadowOf(v<WebView>(R.id.tv_live_summary_content)).lastLoadDataWithBaseURL.data.contains("免费向公众开放"))
        // Switching the qualifiers to landscape and applying the change must move the video into
        // the landscape container. Back then asks for portrait again.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(1, v<ViewGroup>(R.id.layout_landscape_contain).childCount)
        a.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)

        // recommendations open their detail (same classify first)
        waitUntil { v<View>(R.id.layout_wonderful_recommend).findViewById<RecyclerView>(R.id.recycleView)?.findViewHolderForAdapterPosition(0) != null }
        val page = v<View>(R.id.layout_wonderful_recommend).findViewById<RecyclerView>(R.id.recycleView)!!
        (page.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        assertEquals("startCultureDetailActivity(homeLive01)", jumps.last())

        // like, collect, share; comments page on and a new one is posted
        val good = v<TabView>(R.id.tv_good)
        good.performClick()
        waitUntil { good.isSelected && good.text == "点赞 1" }
        val collect = v<TabView>(R.id.tv_collect)
        collect.performClick()
        waitUntil { collect.isSelected && collect.text == "收藏 1" }
        v<View>(R.id.tv_share).performClick()
        waitUntil { OnekeyShare.SHOWN.size == 1 }
        val comments = v<RecyclerView>(R.id.rv_comment_list)
        waitUntil { comments.adapter!!.itemCount == 20 }
        // Scrolling far past the end asks for the next page, which holds the single remaining
        // comment.
        comments.smoothScrollBy(0, 100_000)
        waitUntil { comments.adapter!!.itemCount == 21 }
        v<EditText>(R.id.ed_input).setText("回看很清晰")
        v<View>(R.id.btn_post).performClick()
        // Posting reloads the first page, where the newest comment comes first.
        waitUntil { (comments.adapter as CommentListAdapter).list.firstOrNull()?.comment == "回看很清晰" }   // the first page again

        // the tabs follow the scroll; a tab scrolls to its section
        val scroll = v<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
        // One pixel past the top of the unit section is enough for its tab to become selected.
        scroll.scrollTo(0, v<View>(R.id.layout_activity_unit).top + 1)
        assertTrue(v<TabView>(R.id.tv_activity_unit).isSelected)
        v<TabView>(R.id.tv_evaluation).performClick()
        // computeScroll is called inside the wait to advance the scroll that the tab click
        // started.
        waitUntil { scroll.computeScroll(); scroll.scrollY > v<View>(R.id.layout_wonderful_recommend).top }
    }
}
