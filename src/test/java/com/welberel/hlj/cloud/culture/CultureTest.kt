/*
 * Base for the culture screen tests: it fixes a phone-sized screen, records every
 * ShadowMediaPlayer created during a test, registers media files under one fixed URL prefix with a
 * 60-second duration and a prepare delay, and reports whether any recorded player of a file has
 * started.
 */
package com.welberel.hlj.cloud.culture

import com.welberel.hlj.cloud.publisher.ScreenTest
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The culture screens' tests: the stand-in's streams decode under ShadowMediaPlayer. */
@Config(qualifiers = "w360dp-h780dp")
abstract class CultureTest : ScreenTest() {

    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun followPlayers() = ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }

    private fun source(file: String) = DataSource.toDataSource("http://127.0.0.1/media/$file")

    fun media(file: String, prepareMs: Int = 10) = ShadowMediaPlayer.addMediaInfo(source(file), ShadowMediaPlayer.MediaInfo(60_000, prepareMs))

    fun playing(file: String) = players.any { it.dataSource == source(file) && it.state == ShadowMediaPlayer.State.STARTED }
}
