/*
 * Holds the helpers shared by the short video tests. They prepare shadow media players for every
 * stored video and collect the players as they are created, and they find pager pages once layOut
 * has measured the window. Call playableVideos before a screen makes its players, and layOut
 * before page, because a page has a view holder only after layout.
 */
package com.welberel.hlj.cloud.shortvideo

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.standin.ShortVideoRoutes
import com.welberel.hlj.standin.str
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Lets the shadow MediaPlayer play every video of the stand-in (15 s each); returns the players made. */
fun AppTest.playableVideos(): List<ShadowMediaPlayer> {
    val players = mutableListOf<ShadowMediaPlayer>()
    // The listener replaces any earlier one, so only the list from the latest call keeps growing.
    ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
    server.store.all(ShortVideoRoutes.VIDEOS).forEach {
        // The shadow player can only prepare a source that has registered media info; each video
        // gets 15 000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.str("rawSource")), ShadowMediaPlayer.MediaInfo(15_000, 0))
    }
    return players
}

/**
 * True when any player is set to [url] and is in the STARTED state.
 */
fun List<ShadowMediaPlayer>.playing(url: String?): Boolean =
    any { it.dataSource == DataSource.toDataSource(url) && it.state == ShadowMediaPlayer.State.STARTED }

/**
 * Throws if no stored video has [resId].
 */
fun AppTest.video(resId: String) = server.store.first(ShortVideoRoutes.VIDEOS) { it.str("resId") == resId }!!

fun hostActivity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

/** Runs the main looper [ms] ahead (animations) and lays the window out at 1080 x 1920. */
fun layOut(view: View, ms: Long = 50) {
    // Idling first lets posted work and animation frames run before the measure.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    val root = view.rootView
    // The root is measured exactly, not [view], so every view in the window gets a real size.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}

/** The view of page [position] of the pager. */
fun ViewPager2.page(position: Int): View =
    (getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
