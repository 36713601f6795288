/*
 * Drives the splash screen through its consent dialog under Robolectric. On the first launch the
 * protocol dialog appears; agreeing stores the isFirst preference, routes the agreement link and
 * then the main screen through Jumper, and finishes the splash. A later launch waits out its delay
 * before routing, and disagreeing finishes the splash without storing consent.
 */
package com.welberel.hlj.cloud.publisher

import android.os.Looper
import com.welberel.hlj.bridge.util.SharePreferencesUtils
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.publisher.dialog.ProtocolDialog
import com.welberel.hlj.cloud.publisher.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class SplashActivityTest : AppTest() {

    /**
     * Read fresh on every access, so each assertion sees the value the dialog has just written
     * rather than one taken earlier.
     */
    private val agreed get() = SharePreferencesUtils(app).getSharedPreferencesValue("isFirst")

    @Test
    fun firstLaunchAsksForConsent() {
        // From here on, Jumper routes are recorded as strings in jumps instead of starting
        // activities, so the link and the main-screen route can be compared in order.
        recordJumps()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as ProtocolDialog
        dialog.findViewById<android.view.View>(R.id.tv_register_agreement).performClick()
        dialog.findViewById<android.view.View>(R.id.tv_agree).performClick()
        assertTrue(agreed)
        assertEquals(listOf("startWebViewActivity(https://app.culture-cloud.example/#/pages/login/agreement?index=1)", "startMainActivity(2)"), jumps)
        assertTrue(splash.isFinishing)
        // no second main screen besides the one Jumper opens
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // later launches wait 3 s, then open the main screen, unless the splash is left first
        jumps.clear()
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // This launch is paused, stopped and destroyed before its 3 s pass, so its delayed jump
        // must never fire; only the next launch may add to jumps.
        left.pause().stop().destroy()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Idling the main looper for exactly the 3 s delay lets the pending main-screen jump run;
        // a shorter idle would leave jumps empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("startMainActivity(2)"), jumps)
    }

    @Test
    fun disagreeingClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(agreed)
    }
}
