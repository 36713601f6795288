/*
 * Checks the audio-visual space and its list screen. Each test records navigation jumps, opens the
 * activity through its start() helper and waits for data. It then compares the titles of visible
 * rows and the order of the recorded jumps. Module grids are read as the first child of each
 * ModuleView's container.
 */
package com.welberel.hlj.cloud.audiovisual

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.view.activity.VideoListActivity
import com.welberel.hlj.cloud.audiovisual.view.activity.VisualSpaceActivity
import com.welberel.hlj.cloud.publisher.component.ModuleView
import org.junit.Assert.assertEquals
import org.junit.Test

class VisualSpaceTest : AudiovisualTest() {

    /**
     * Returns null until the module has put its list in the container. A child of any other type
     * makes the cast throw.
     */
    private fun grid(activity: Activity, module: Int): RecyclerView? =
        activity.findViewById<ModuleView>(module).findViewById<ViewGroup>(R.id.layout_container).getChildAt(0) as RecyclerView?

    private fun title(activity: Activity) = activity.findViewById<TextView>(com.welberel.hlj.bridge.R.id.tv_bar_title).text.toString()

    /** The space: a banner, four videos and four audios; "more" opens a list, a tap the detail. */
    @Test
    fun space() {
        recordJumps()
        val activity = open(VisualSpaceActivity::class.java) { VisualSpaceActivity.start() }
        waitUntil { grid(activity, R.id.mv_video) != null && grid(activity, R.id.mv_audio) != null }
        // Laying out the decor view gives the grids their rows, since titles() reads only attached
        // children.
        layOut(activity.window.decorView)
        val videos = grid(activity, R.id.mv_video)!!
        val audios = grid(activity, R.id.mv_audio)!!
        assertEquals(listOf("龙江剧《双锁山》全本", "二人转《回杯记》精选", "哈尔滨之夏音乐会开幕式", "赫哲族伊玛堪说唱"), videos.titles())
        assertEquals(listOf("乌苏里船歌（赫哲族民歌）", "东北民歌精选", "单弦《杜十娘》", "鄂伦春小调"), audios.titles())
        val banner = activity.findViewById<View>(R.id.iv_banner).layoutParams
        // The banner is kept at 16:9 with integer division, so a width of 1000 must give a height
        // of 562.
        assertEquals(banner.width * 9 / 16, banner.height)

        // The four taps each record one jump, and the assertion below requires them in this order.
        activity.findViewById<ModuleView>(R.id.mv_video).findViewById<View>(R.id.tv_look_more).performClick()
        activity.findViewById<ModuleView>(R.id.mv_audio).findViewById<View>(R.id.tv_look_more).performClick()
        videos.getChildAt(1).performClick()
        audios.getChildAt(0).performClick()
        assertEquals(listOf("startVideoListActivity(VIDEO)", "startVideoListActivity(AUDIO)",
            "startVisualDetailActivity(av-v02)", "startAudioDetailActivity(av-a01, AUDIO)"), jumps)
    }

    /** The video list: its title, a paged grid, a category chip, a sort, a tap; the audio list says it is one. */
    @Test
    fun lists() {
        recordJumps()
        val activity = open(VideoListActivity::class.java) { VideoListActivity.start("VIDEO") }
        assertEquals("视频", title(activity))
        val list = activity.findViewById<RecyclerView>(R.id.rv_video_list)
        val types = activity.findViewById<RecyclerView>(R.id.rv_type_list)
        waitUntil { list.adapter!!.itemCount == 10 && types.childCount == 4 }
        activity.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoLoadMore()
        // The first page holds 10 items and loading more adds one, for 11 in all.
        waitUntil { list.adapter!!.itemCount == 11 }

        // The third category chip narrows the list to 3 items, and sort option 1 then fixes their
        // order.
        types.getChildAt(2).performClick()
        waitUntil { list.adapter!!.itemCount == 3 }
        pickSort(activity, activity.findViewById(R.id.tv_sort), 1)
        waitUntil { list.titles() == listOf("哈尔滨之夏音乐会开幕式", "冰雪交响音乐会", "手风琴独奏《喀秋莎》") }
        list.getChildAt(1).performClick()
        assertEquals(listOf("startVisualDetailActivity(av-v09)"), jumps)

        // The same activity started with AUDIO shows its own title and 5 items.
        val audios = open(VideoListActivity::class.java) { VideoListActivity.start("AUDIO") }
        assertEquals("音频", title(audios))
        waitUntil { audios.findViewById<RecyclerView>(R.id.rv_video_list).adapter!!.itemCount == 5 }
    }
}
