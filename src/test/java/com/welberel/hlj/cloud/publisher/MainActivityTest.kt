/*
 * Starts the app the way a launcher does and checks the main screen. Home shows first, consent is
 * granted to MobSDK, and OSS credentials are fetched. Each tab shows its fragment alone in
 * layoutContain, a later start switches tabs, and a recreated screen reuses its fragments. The
 * second test invokes every IJumperTarget route reflectively with default arguments and checks
 * that each one starts an activity.
 */
package com.welberel.hlj.cloud.publisher

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.welberel.hlj.bridge.scheme.IJumperTarget
import com.welberel.hlj.bridge.scheme.Jumper
import com.mob.MobSDK
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.fragment.MukeFragment
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.publisher.component.ModuleView
import com.welberel.hlj.cloud.publisher.view.activity.MainActivity
import com.welberel.hlj.cloud.publisher.view.fragment.HomeFragment
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPlayListActivity
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoFragment
import com.welberel.hlj.cloud.stations.view.fragment.StationsFragment
import com.welberel.hlj.cloud.user.view.fragment.MineFragment
import com.welberel.hlj.cloud.venue.view.activity.VenueMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : ScreenTest() {

    /**
     * Only the visible fragments in layoutContain are returned. Hidden tab fragments are left out.
     */
    private fun MainActivity.shown(): List<Class<out Fragment>> =
        supportFragmentManager.fragments.filter { it.id == R.id.layoutContain && !it.isHidden }.map { it.javaClass }

    @Test
    fun startsThroughTheConsentOnTheHomeTabAndEachTabShowsItsFragment() {
        // The oss field is cleared so that the wait below can only pass if the app sets it again
        // during start-up.
        val oss = OssService::class.java.getDeclaredField("oss").apply { isAccessible = true }
        oss.set(OssService, null)
        val controller = launchApp()
        val main = controller.get()
        assertEquals(listOf(HomeFragment::class.java), main.shown())
        // Agreeing in the consent dialog during launchApp grants the Mob policy.
        assertTrue(MobSDK.isPolicyGranted())
        waitUntil { oss.get(OssService) != null } // the OSS credentials come from the stand-in
        waitUntil { main.findViewById<ModuleView>(R.id.hm_news)?.findViewById<FrameLayout>(R.id.layout_container)?.childCount == 1 }
        // Each tab id is paired with the fragment it must show. Home comes last to check switching
        // back.
        val tabs = listOf(R.id.tab_muke to MukeFragment::class.java, R.id.tab_stations to StationsFragment::class.java,
            R.id.tab_short_video to ShortVideoFragment::class.java, R.id.tab_mine to MineFragment::class.java, R.id.iv_home to HomeFragment::class.java)
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(listOf(fragment), main.shown())
        }
        // Tab fragments are hidden, not removed, so all five stay in the manager.
        assertEquals(5, main.supportFragmentManager.fragments.count { it.id == R.id.layoutContain })
        // a later start selects its tab in the same screen
        MainActivity.start(4)
        // The intent sent by start is delivered to the running screen, which must then select tab
        // 4, MineFragment.
        controller.newIntent(shadowOf(app).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(MineFragment::class.java), main.shown())
        // a recreated screen takes back the fragments restored with it
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(HomeFragment::class.java), controller.get().shown())
        assertEquals(5, controller.get().supportFragmentManager.fragments.count { it.id == R.id.layoutContain })
        controller.pause().stop().destroy()
    }

    @Test
    fun everyRouteOpensAScreen() {
        // The target that Jumper routes through, read from its private field.
        val target = Jumper::class.java.getDeclaredField("target").apply { isAccessible = true }.get(Jumper)
        for (route in IJumperTarget::class.java.methods) {
            // Each parameter gets a default by its type: 0, false, r1, or an empty Bundle for any
            // other type.
            val args = route.parameterTypes.map {
                when (it) {
                    Int::class.java -> 0
                    Boolean::class.java -> false
                    String::class.java -> "r1"
                    else -> Bundle()
                }
            }
            route.invoke(target, *args.toTypedArray())
            // Every route must start some activity. The route's name labels a failure.
            assertNotNull(route.name, shadowOf(app).nextStartedActivity)
        }
        Jumper.startVenueMapActivity("ven01")
        assertEquals(VenueMapActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Jumper.startVideoPlayListActivity(2, 1)
        // The first argument travels in var1.
        assertEquals(2, shadowOf(app).nextStartedActivity.apply { assertEquals(VideoPlayListActivity::class.java.name, component!!.className) }.getIntExtra("var1", 0))
    }
}
