/*
 * A vertical scroll container that hosts one LinearLayout and sends every addView overload,
 * including children inflated from XML, into that inner layout instead of the scroll view itself.
 * Subclasses reach the children through content. removeAllViews clears the inner layout but leaves
 * it attached.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * 子控件都会被添加到内部的纵向 LinearLayout 中
 */
open class VerticalView(context: Context, var attrs: AttributeSet) :
    ScrollView(context, attrs) {

    private var isFinishInflate = false


    protected val content: LinearLayout by lazy {
        LinearLayout(context)
    }

    /**
     * Final so subclasses cannot bypass the redirect; an index of -1 appends, and the default
     * params are wrap_content on both axes.
     */
    final override fun addView(child: View) {
        addView(child, -1)
    }

    final override fun addView(child: View, index: Int) {
        addView(child, index, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    final override fun addView(child: View, params: ViewGroup.LayoutParams) {
        addView(child, -1, params)
    }

    final override fun addView(
        child: View, index: Int, params: ViewGroup.LayoutParams
    ) {
        addViewInternal(child, index, params)
    }

    private fun addViewInternal(
        child: View, index: Int, params: ViewGroup.LayoutParams
    ) {
        // Keeps content from being added into itself when it reaches these overrides.
        if (child == content) {
            return
        }
        content.addView(child, index, params)
    }

    override fun removeAllViews() {
        // While content is attached, only its children are cleared, so later addView calls still
        // have a target.
        if (content.parent != null) {
            content.removeAllViews()
        } else super.removeAllViews()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.isFinishInflate = true
    }

    init {
        this.isHorizontalScrollBarEnabled = false
        super.addView(content)
        val lp = LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        content.orientation = LinearLayout.VERTICAL
        super.addView(content, -1, lp)
    }
}
