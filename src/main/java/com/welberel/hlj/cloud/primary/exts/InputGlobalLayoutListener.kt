/*
 * Reports soft keyboard visibility by measuring the window's visible frame height on each global
 * layout pass. The listener is added on resume and removed on destroy through lifecycle callbacks,
 * and the callback fires only when the visible height differs from the last one seen.
 */
package com.welberel.hlj.cloud.primary.exts

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class InputGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {

    private var availHeight: Int = 0

    val view: View
    /**
     * Full screen height supplied by the caller, compared against the visible height.
     */
    val height: Int
    val block: ((Boolean) -> Unit)

    constructor(
        view: View,
        height: Int,
        block: ((Boolean) -> Unit)
    ) {
        this.view = view
        this.height = height
        this.block = block
    }


    override fun onGlobalLayout() {
        val now = nowHeight()
        println("InputGlobalLayout->onGlobalLayout: nowHeight:$now  height:${height}")
        // availHeight starts at 0, so the first layout pass always reports a state. Example:
        // height 2000, view.height 2000, visible 1200 gives difference 800 > 500, so true.
        if (now != availHeight) {
            val difference = height - now
            block.invoke(difference > (view.height / 4))
            availHeight = now
        }
    }

    //取得当前view的显示高度
    private fun nowHeight(): Int {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        println(r.toString())
        return r.bottom - r.top
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public fun onResume() {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        println("InputGlobalLayout->onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public fun onStop() {
        println("InputGlobalLayout->onStop")
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
