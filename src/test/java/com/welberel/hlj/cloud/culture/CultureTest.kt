package com.welberel.hlj.cloud.culture

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The culture screens' tests: the stand-in's streams decode under ShadowMediaPlayer; what a test records is removed afterwards. */
@Config(qualifiers = "w360dp-h780dp")
abstract class CultureTest : ScreenTest() {

    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun followPlayers() = ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

    private fun source(file: String) = DataSource.toDataSource("http://127.0.0.1/media/$file")

    fun media(file: String) = ShadowMediaPlayer.addMediaInfo(source(file), ShadowMediaPlayer.MediaInfo(60_000, 10))

    fun playing(file: String) = players.any { it.dataSource == source(file) && it.state == ShadowMediaPlayer.State.STARTED }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @After
    fun removeRecords() {
        for (table in listOf(CommonRoutes.RES_LOG, CommonRoutes.COMMENTS, CommonRoutes.PAGE_LOGS)) {
            server.store.delete(table) { it.str("resId").orEmpty().let { id -> id.startsWith("live") || id.startsWith("homeLive") } || it.str("channelCode") == "CHANNEL_LIVE" }
        }
    }
}
