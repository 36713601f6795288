/*
 * Helpers for the MOOC screen tests, built on ScreenTest. media registers a chapter's video with
 * ShadowMediaPlayer so that the player can prepare it. The RecyclerView extensions read rows
 * through texts. They see only the rows attached as children, so a caller must wait for the list
 * to lay out before using them.
 */
package com.welberel.hlj.cloud.muke

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.publisher.ScreenTest
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The MOOC screens' tests: the chapters' videos decode under ShadowMediaPlayer.
 */
@Config(qualifiers = "w360dp-h780dp")
abstract class MukeTest : ScreenTest() {

    /** Lets the chapter's video play for [seconds] seconds after preparing for 10 ms. */
    fun media(chapterId: String, seconds: Int) {
        val url = "http://127.0.0.1/media/$chapterId.mp4"
        // MediaInfo takes milliseconds, so 60 seconds becomes 60000. The player finds this info
        // only when the app's data source equals this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(seconds * 1000, 10))
    }

    /** The texts of a list's rows (TextViews, in view order). */
    fun RecyclerView.rowTexts(): List<String> = (0 until childCount).map { texts(getChildAt(it)).filter { t -> t.isNotEmpty() }.joinToString(" ") }

    /** The first words of the rows of a list that are laid out. */
    fun RecyclerView.titles(): List<String> = rowTexts().map { it.substringBefore(" ") }

    /** The laid-out row of a list that shows [text]. */
    fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }
}
