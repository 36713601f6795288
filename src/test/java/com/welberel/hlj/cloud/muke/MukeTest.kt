package com.welberel.hlj.cloud.muke

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.MukeRoutes
import com.welberel.hlj.standin.str
import org.junit.After
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The MOOC screens' tests: the chapters' videos decode under ShadowMediaPlayer, and what a test
 * records in the stand-in is removed afterwards.
 */
@Config(qualifiers = "w360dp-h780dp")
abstract class MukeTest : AppTest() {

    /** Lets the chapter's video play for [seconds] seconds after preparing for 10 ms. */
    fun media(chapterId: String, seconds: Int) {
        val url = "http://127.0.0.1/media/$chapterId.mp4"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(seconds * 1000, 10))
    }

    /** Lets [seconds] seconds of the app's time pass. */
    fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The texts of a list's rows (TextViews, in view order). */
    fun RecyclerView.rowTexts(): List<String> = (0 until childCount).map { texts(getChildAt(it)).filter { t -> t.isNotEmpty() }.joinToString(" ") }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible view that shows [text], searched from [root]. */
    fun View.withText(text: String): View? = when {
        visibility != View.VISIBLE -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** The first words of the rows of a list that are laid out. */
    fun RecyclerView.titles(): List<String> = rowTexts().map { it.substringBefore(" ") }

    /** The laid-out row of a list that shows [text]. */
    fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    /** Picks the [index]th entry of the sort sheet that [tvSort] opens. */
    fun pickSort(activity: FragmentActivity, tvSort: View, index: Int) {
        tvSort.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DropDownDialog>().single().requireView()
        sheet.findViewById<NumberPickerView>(R.id.picker).value = index
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun record(table: String, vararg fields: Pair<String, String>) = server.store.match(table, *fields)

    @After
    fun removeRecords() {
        val users = server.store.all(CommonRoutes.USERS).map { it.str("userId") }.toSet() + "0"
        for (table in listOf(CommonRoutes.ATTENTIONS, CommonRoutes.RES_LOG, CommonRoutes.COMMENTS,
                MukeRoutes.SIGN_UPS, MukeRoutes.STUDY_RECORDS, CommonRoutes.PLAY_LOGS)) {
            server.store.delete(table) { it.str("userId") in users }
        }
    }
}
