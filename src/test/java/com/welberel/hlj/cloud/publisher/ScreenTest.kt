/*
 * Base for screen tests, built on AppTest. It opens activities from the intent their own start
 * code sends, hosts fragments in a bare activity, lays views out at a fixed size, and advances the
 * main looper's clock. View helpers collect texts and find views by text. launchApp runs the whole
 * launch path through the consent dialog to MainActivity, and pickSort drives the DropDownDialog
 * sort sheet.
 */
package com.welberel.hlj.cloud.publisher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.publisher.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Tests of screens: opens them as their start() does, hosts fragments, lays views out.
 */
abstract class ScreenTest : AppTest() {

    /** The activity [start] opened (through TaskUtils), created and resumed. */
    fun <A : Activity> open(cls: Class<A>, start: () -> Unit): A {
        start()
        // start must have started an activity through the app, and its intent is used to build the
        // real one.
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Adds [fragment] to a bare activity and lays the screen out. */
    fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes the fragment's view exist before layOut runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        layOut(fragment.requireView())
        return fragment
    }

    /** Runs pending frames, then measures and lays out the window of [view] at 1080 x 1920. */
    fun layOut(view: View) {
        // Runs 50 ms of pending main looper work so that views posted by the screen exist before
        // measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val root = view.rootView
        // Exact specs fix the window at 1080 x 1920, so lists create rows for that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Lets [seconds] seconds of the app's time pass. */
    fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The texts of the TextViews under [view], in view order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible view that shows [text], searched from this view. */
    fun View.withText(text: String): View? = when {
        // An invisible view hides its whole subtree, so nothing under it matches.
        visibility != View.VISIBLE -> null
        this is TextView && this.text.toString() == text -> this
        // Returns the first match in child order, searching depth first.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Returns the rows of a server store table whose fields equal all of the given pairs.
     */
    fun record(table: String, vararg fields: Pair<String, String>) = server.store.match(table, *fields)

    /** Picks the [index]th entry of the sort sheet that [tvSort] opens. */
    fun pickSort(activity: FragmentActivity, tvSort: View, index: Int) {
        tvSort.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single requires exactly one sort sheet to be showing.
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DropDownDialog>().single().requireView()
        sheet.findViewById<NumberPickerView>(R.id.picker).value = index
        sheet.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the app as a launcher does: the manifest's launcher activity, consent given, the splash passed. */
    fun launchApp(): ActivityController<MainActivity> {
        // The launch intent resolves to the manifest's launcher activity, which shows the consent
        // dialog.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        // Agreeing lets the launcher screen go on and start MainActivity, whose intent is taken
        // next.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }
}
