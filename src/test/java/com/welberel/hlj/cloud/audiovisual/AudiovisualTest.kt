package com.welberel.hlj.cloud.audiovisual

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The audio-visual screens' tests: media of the stand-in decode under ShadowMediaPlayer, and what a
 * test records in the stand-in is removed afterwards.
 */
@Config(qualifiers = "w360dp-h780dp")
abstract class AudiovisualTest : ScreenTest() {

    /** The players the app makes from now on. */
    val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun followPlayers() = ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

    fun url(resId: String) = "http://127.0.0.1/media/$resId." + if (resId.startsWith("av-a")) "mp3" else "mp4"

    /** Lets the medium of [resId] play for [seconds] seconds after preparing for 10 ms. */
    fun media(resId: String, seconds: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(resId)), ShadowMediaPlayer.MediaInfo(seconds * 1000, 10))

    /** True when a player plays the medium of [resId]. */
    fun playing(resId: String) = players.any { it.dataSource == DataSource.toDataSource(url(resId)) && it.state == ShadowMediaPlayer.State.STARTED }

    /** Lets [seconds] seconds of the app's time pass. */
    fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first text of each laid-out row of a list. */
    fun RecyclerView.titles(): List<String> = (0 until childCount).map { texts(getChildAt(it)).first() }

    /** The visible view that shows [text], searched from this view. */
    fun View.withText(text: String): View? = when {
        visibility != View.VISIBLE -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    fun record(table: String, vararg fields: Pair<String, String>) = server.store.match(table, *fields)

    @After
    fun removeRecords() {
        for (table in listOf(CommonRoutes.RES_LOG, CommonRoutes.COMMENTS, CommonRoutes.PLAY_LOGS, CommonRoutes.PAGE_LOGS)) {
            server.store.delete(table) { it.str("resId")?.startsWith("av-") == true || it.str("channelCode")?.startsWith("CHANNEL_SPACE") == true }
        }
    }
}
