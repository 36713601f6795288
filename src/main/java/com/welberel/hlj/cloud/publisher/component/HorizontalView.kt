/*
 * Horizontal scroll view that keeps one inner LinearLayout as its direct child and sends every
 * addView overload into it. Children from XML or code therefore line up in one scrolling row.
 * Clipping is off on both levels, and removeAllViews empties the row while the inner layout stays
 * attached.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

open class HorizontalView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {
    private var isFinishInflate = false
    var attrs: AttributeSet = attrs
    /**
     * First touched in init, so it exists before any child is routed to it; LinearLayout's default
     * orientation makes the row horizontal.
     */
    protected val content: LinearLayout by lazy {
        LinearLayout(context)
    }

    init {
        this.setClipChildren(false)
        // This one-argument call reaches ViewGroup.addView(child), which calls back into the
        // overridden addView(child, index) and stops at the guard in addViewInternal. The
        // explicit-params call below is the one that attaches content.
        super.addView(this.content)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        super.addView(content, -1, lp)
        content.setClipChildren(false)
    }

    final override fun addView(child: View) {
        this.addView(child, -1)
    }

    final override fun addView(child: View, index: Int) {
        this.addView(
            child, index, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    final override fun addView(child: View, params: ViewGroup.LayoutParams) {
        this.addView(child, -1, params)
    }

    final override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        this.addViewInternal(child, index, params)
    }

    // Children are placed into the inner content layout instead of the scroll view itself
    private fun addViewInternal(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Stops the content layout from being added into itself when a framework call routes it
        // back through these overrides.
        if (child == this.content) return;
        this.content.addView(child, index, params)
    }

    /**
     * While content is attached, only its children go, so later addView calls still have a target.
     */
    override fun removeAllViews() {
        if (this.content.getParent() != null) {
            this.content.removeAllViews()
        } else {
            super.removeAllViews()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.isFinishInflate = true
    }
}
