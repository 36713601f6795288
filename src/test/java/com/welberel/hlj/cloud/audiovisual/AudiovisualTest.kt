/*
 * Base for the audio-visual screen tests. Before each test a create listener collects the shadow
 * of every MediaPlayer the app builds. media() registers a duration for a resource, and playing()
 * searches the collected players. Both build their data source through url(), so registered and
 * queried sources always match.
 */
package com.welberel.hlj.cloud.audiovisual

import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.publisher.ScreenTest
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The audio-visual screens' tests: media of the stand-in decode under ShadowMediaPlayer.
 */
@Config(qualifiers = "w360dp-h780dp")
abstract class AudiovisualTest : ScreenTest() {

    /** The players the app makes from now on. */
    val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun followPlayers() = ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

    /**
     * Ids starting with av-a map to an .mp3 file and all others to .mp4, so av-a01 gives
     * av-a01.mp3 and av-v02-1 gives av-v02-1.mp4.
     */
    fun url(resId: String) = "http://127.0.0.1/media/$resId." + if (resId.startsWith("av-a")) "mp3" else "mp4"

    /** Lets the medium of [resId] play for [seconds] seconds after preparing for 10 ms. */
    fun media(resId: String, seconds: Int) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(resId)), ShadowMediaPlayer.MediaInfo(seconds * 1000, 10))

    /** True when a player plays the medium of [resId]. */
    fun playing(resId: String) = players.any { it.dataSource == DataSource.toDataSource(url(resId)) && it.state == ShadowMediaPlayer.State.STARTED }

    /** The first text of each laid-out row of a list. */
    fun RecyclerView.titles(): List<String> = (0 until childCount).map { texts(getChildAt(it)).first() }
}
