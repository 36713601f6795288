/*
 * launchApp and waitUntil drive the app until the news module's container holds one child. The
 * window is then laid out and read three ways: the tab labels, every visible text, and a PNG drawn
 * from the decor view. shownTexts walks the view tree depth first and keeps non-blank TextView
 * texts.
 */
package com.welberel.hlj.cloud

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.cloud.publisher.component.ModuleView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric, its host here (the README's start command); left out of the
 * plain test run. Starts the stand-in server, points the app at it, starts the manifest's launcher
 * activity, gives the consent, lets the splash pass, then prints what the main screen shows and
 * writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : ScreenTest() {

    private fun shownTexts(view: View): List<String> = when {
        // A view that is not shown, or whose top edge is at or below the root's height,
        // contributes nothing, and neither do its children.
        !view.isShown || IntArray(2).also { view.getLocationInWindow(it) }[1] >= view.rootView.height -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val main = launchApp().get()
        // Waits 30 s instead of the 10 s default, because the whole start sequence must run before
        // the module fills.
        waitUntil(30_000) { main.findViewById<ModuleView>(R.id.hm_news)?.findViewById<FrameLayout>(R.id.layout_container)?.childCount == 1 }
        val root = main.window.decorView
        layOut(root)
        println("Main screen tabs: " + listOf(R.id.tab_muke, R.id.tab_stations, R.id.iv_home, R.id.tab_short_video, R.id.tab_mine)
            .joinToString(" | ") { id -> main.findViewById<View>(id).let { "${it.findViewById<TextView>(R.id.tv_title)?.text ?: it.contentDescription}" + if (it.isSelected) " *" else "" } })
        println("Shown: " + shownTexts(root).joinToString(" / "))
        val png = File("target/app-start.png")
        // The bitmap is sized from root.width and root.height, and both must be nonzero for
        // createBitmap to succeed.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }
}
