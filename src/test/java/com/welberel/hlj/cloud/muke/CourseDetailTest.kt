/*
 * Tests the course detail screen, which is opened straight from an intent carrying the course id.
 * The first test runs one ordered scenario: chapter switching, the player's controller, full
 * screen, the chapter sheet, following the teacher, and like, collect and share. It checks both
 * the screen and records in the server's store. Chapter durations are chosen so that chapter 1
 * ends quickly and chapter 3's length can be recognised on the controller. The second test checks
 * comment paging.
 */
package com.welberel.hlj.cloud.muke

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.activity.CourseDetailActivity
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.MukeRoutes
import com.welberel.hlj.standin.isFollowing
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CourseDetailTest : MukeTest() {

    /**
     * The course id goes in under the extra key var1, and setup() brings the activity to its
     * resumed, visible state.
     */
    private fun open(courseId: String) = Robolectric.buildActivity(
        CourseDetailActivity::class.java, Intent(app, CourseDetailActivity::class.java).putExtra("var1", courseId)
    ).setup()

    /** Playing title: chapters, next chapter at the end, the player's controls, teacher, summary, like, collect, share. */
    @Test
    fun courseDetail() {
        val user = login()
        OnekeyShare.SHOWN.clear()
        media("c01-1", 3)
        media("c01-2", 60)
        // Chapter 3's 90 seconds are what the controller later shows as 01:30.
        media("c01-3", 90)
        val controller = open("c01")
        val activity = controller.get()
        val strip = activity.findViewById<RecyclerView>(R.id.rv_course_list)
        waitUntil { strip.adapter?.itemCount == 3 }
        assertEquals("剪纸艺术入门", activity.findViewById<TextView>(R.id.tv_course_title).text.toString())
        assertEquals("国家级非遗剪纸传承人", activity.findViewById<TextView>(R.id.tv_teacher_summary).text.toString())
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.tv_summary)).lastLoadDataWithBaseURL.data.contains("王秀兰老师主讲"))
        waitUntil { activity.findViewById<View>(R.id.layout_wonderful_recommend).withText("二胡演奏入门") != null }

        // chapter 1 plays to its end, then chapter 2 is the one playing
        val playing = activity.resources.getColor(R.color.color_35796D)
        // The playing chapter is the one whose title has the highlight colour. Rows that are not
        // laid out are not checked.
        fun playingChapter() = (0 until strip.childCount).filter {
            strip.getChildAt(it).findViewById<TextView>(R.id.tv_chapter_title).currentTextColor == playing
        }
        assertEquals(listOf(0), playingChapter())
        // Chapter 1 lasts 3 seconds, so 4 seconds of play run past its end.
        play(4)
        waitUntil { playingChapter() == listOf(1) }

        // a tap on the video hides the controller, another shows it; it pauses and plays
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        val bar = activity.findViewById<View>(R.id.layout_controller_bottom)
        layOut(bar)
        // A tap is a DOWN followed by an UP at (20, 20), dispatched to the portrait player
        // container.
        fun tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            activity.findViewById<View>(R.id.layout_contain).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 20f, 20f, 0))
        }
        tap()
        assertEquals(View.GONE, bar.visibility)
        tap()
        assertEquals(View.VISIBLE, bar.visibility)
        activity.findViewById<View>(R.id.tv_controller_play).performClick()
        // The position text at the moment of pausing is kept for comparison after two more
        // seconds.
        val paused = text(R.id.tv_controller_position)
        play(2)
        // While paused, the button reads play and the position stays where it was.
        assertEquals(listOf("播放", paused), listOf(text(R.id.tv_controller_play), text(R.id.tv_controller_position)))
        activity.findViewById<View>(R.id.tv_controller_play).performClick()
        play(2)
        assertEquals("暂停", text(R.id.tv_controller_play))
        // Positions are compared as text. This matches time order while both are zero-padded mm:ss
        // of the same length, so 00:05 > 00:03.
        assertTrue(text(R.id.tv_controller_position) > paused)

        // full screen moves the player; next plays chapter 3; back leaves full screen
        activity.findViewById<View>(R.id.tv_controller_full).performClick()
        // The full-screen button only requests landscape. The qualifier change and
        // configurationChange then play the rotation itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.layout_landscape_container).childCount)
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.layout_contain).childCount)
        activity.findViewById<View>(R.id.tv_controller_next).performClick()
        // Next, pressed during chapter 2, loads chapter 3, whose 90 000 ms show as 01:30.
        waitUntil { text(R.id.tv_controller_duration) == "01:30" }
        activity.findViewById<View>(R.id.tv_controller_back).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // Back requests portrait, and that rotation is played too so the later steps run in
        // portrait.
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()

        // chapter 2 from the sheet
        activity.findViewById<View>(R.id.tv_check_all).performClick()
        val sheet = activity.findViewById<RecyclerView>(R.id.rv_chapter_list)
        waitUntil { sheet.childCount == 3 }
        sheet.getChildAt(1).performClick()
        waitUntil { record(CommonRoutes.PLAY_LOGS, "resId" to "c01-2").size == 1 }
        assertEquals(listOf(1), playingChapter())
        // The course id c01 has a single play-log record even though three chapters have played.
        assertEquals(1, record(CommonRoutes.PLAY_LOGS, "resId" to "c01").size)

        activity.findViewById<View>(R.id.tv_attention).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tv_attention).text == "已关注" }
        // The follow must reach the store, not only change the button text.
        assertTrue(server.store.isFollowing(user.userId!!, "tch-01"))
        val good = activity.findViewById<TabView>(R.id.tv_good)
        good.performClick()
        waitUntil { good.isSelected && good.text == "点赞 1" }
        val collect = activity.findViewById<TabView>(R.id.tv_collect)
        collect.performClick()
        waitUntil { collect.isSelected && collect.text == "收藏 1" }
        activity.findViewById<View>(R.id.tv_share).performClick()
        waitUntil { OnekeyShare.SHOWN.size == 1 }
        assertEquals("剪纸艺术入门", OnekeyShare.SHOWN[0].title)
        // Sharing also writes one SHARE record for the course.
        assertEquals(1, record(CommonRoutes.RES_LOG, "resId" to "c01", "action" to "SHARE").size)
    }

    /** A second page of comments is added after the first. */
    @Test
    fun commentsPageOnPage() {
        val user = login()
        // The minute in createTime rises with i, so comment 21 is the newest. The first page shows
        // 20, and the scroll brings the other 2, appended so the order runs 21 down to 0.
        repeat(22) { i ->
            server.store.insert(CommonRoutes.COMMENTS, jsonOf("userId" to user.userId, "resId" to "c02",
                "comment" to "评论$i", "createTime" to "2023-01-01 10:%02d:00".format(i)))
        }
        val activity = open("c02").get()
        val comments = activity.findViewById<RecyclerView>(R.id.rv_comment_list)
        waitUntil { comments.adapter?.itemCount == 20 }
        comments.smoothScrollBy(0, 100_000)
        play(2)
        waitUntil { comments.adapter?.itemCount == 22 }
        val shown = (comments.adapter as CommentListAdapter).list.map { it.comment }
        assertEquals((21 downTo 0).map { "评论$it" }, shown)
    }
}
