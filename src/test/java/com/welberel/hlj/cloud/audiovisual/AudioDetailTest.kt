/*
 * Tests AudioDetailActivity on album resources, with playback handled by Robolectric's
 * ShadowMediaPlayer. open calls AudioDetailActivity.start, takes the intent it fired from the
 * shadow application and builds the activity from it. album walks the controls in order.
 * badAddress makes one track's data source throw an IOException and checks the error path.
 */
package com.welberel.hlj.cloud.audiovisual

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.onekeyshare.OnekeyShare
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.view.activity.AudioDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException

class AudioDetailTest : AudiovisualTest() {

    private fun open(resId: String, type: String) = AudioDetailActivity.start(resId, type).let {
        // Under Robolectric, start only records an intent, so the activity is built from that
        // intent with the extras start put in.
        Robolectric.buildActivity(AudioDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * An album: play, progress, pause, next, previous, the order toggle (a row then plays what it
     * shows), play all, recommendations, like, collect, share; leaving the screen stops the sound.
     */
    @Test
    fun album() {
        login()
        recordJumps()
        OnekeyShare.SHOWN.clear()
        listOf("av-a02-1", "av-a02-2", "av-a02-3").forEach { media(it, 5) }
        val controller = open("av-a02", "AUDIOCOLL")
        val activity = controller.get()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        val album = activity.findViewById<RecyclerView>(R.id.rv_album_list)
        // The screen is ready once all three rows are shown and a 5-second length reads 00:05.
        waitUntil { album.childCount == 3 && activity.findViewById<TextView>(R.id.tvDuration).text == "00:05" }
        assertEquals("东北民歌精选", activity.findViewById<TextView>(R.id.tv_detail_name).text.toString())
        assertEquals(listOf("《月牙五更》", "《看秧歌》", "《摇篮曲》"), album.titles())

        click(R.id.btnPlay)
        assertTrue(playing("av-a02-1"))
        play(2)
        waitUntil { activity.findViewById<TextView>(R.id.tv_progress).text == "00:02" }
        // The seek bar's max is the length in milliseconds, so 5 s gives 5000, and the same play
        // button then pauses.
        assertEquals(5000, activity.findViewById<SeekBar>(R.id.seekbar).max)
        click(R.id.btnPlay)
        assertFalse(playing("av-a02-1"))
        click(R.id.btnNext)
        waitUntil { playing("av-a02-2") }
        click(R.id.btnAbove)
        waitUntil { playing("av-a02-1") }

        click(R.id.layout_end)
        // After the order toggle the rows appear reversed. btnAbove from track 1 then plays track
        // 2, the row above it in that order.
        waitUntil { album.titles() == listOf("《摇篮曲》", "《看秧歌》", "《月牙五更》") }
        click(R.id.btnAbove)
        waitUntil { playing("av-a02-2") }
        album.getChildAt(0).performClick()
        waitUntil { playing("av-a02-3") }
        // Next from track 3 in the reversed order gives track 2. Play all then starts from the top
        // row, which is track 3.
        click(R.id.btnNext)
        waitUntil { playing("av-a02-2") }
        click(R.id.tv_audio_play_all)
        waitUntil { playing("av-a02-3") }

        val recommend = activity.findViewById<View>(R.id.layout_wonderful_recommend)
        waitUntil { recommend.withText("乌苏里船歌（赫哲族民歌）") != null }
        (recommend.withText("乌苏里船歌（赫哲族民歌）")!!.parent as View).performClick()
        // jumps holds only this route, so none of the earlier actions recorded one.
        assertEquals(listOf("startAudioDetailActivity(av-a01, AUDIO)"), jumps)

        click(R.id.iv_good)
        waitUntil { activity.findViewById<TextView>(R.id.tv_good).text == "点赞 1" }
        click(R.id.iv_favorite)
        waitUntil { activity.findViewById<TextView>(R.id.tv_favorite).text == "收藏 1" }
        click(R.id.iv_sharp)
        waitUntil { OnekeyShare.SHOWN.size == 1 }
        assertEquals("东北民歌精选", OnekeyShare.SHOWN[0].title)

        // pause, stop and destroy take the activity through its exit, and the single player must
        // then be in END, the state after release.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    /** A track at a bad address shows the error and closes the loading dialog. */
    @Test
    fun badAddress() {
        media("av-a05-1", 5)
        // setDataSource on that URL throws, so moving to track 2 fails while track 1 plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url("av-a05-2")), IOException("bad address"))
        val activity = open("av-a05", "AUDIOCOLL").get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rv_album_list).childCount == 2 }
        activity.findViewById<View>(R.id.btnNext).performClick()
        // The latest dialog is the loading one opened by moving to the next track.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        waitUntil { ShadowToast.getTextOfLatestToast() == "播放异常！" }
        // Checked only after the error toast, so the same error handling must close the dialog.
        assertFalse(loading.isShowing)
    }
}
