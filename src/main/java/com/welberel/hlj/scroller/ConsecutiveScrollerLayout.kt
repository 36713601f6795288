/*
 * Puts every added child into one vertical LinearLayout inside a NestedScrollView, so the whole
 * column scrolls as one and its sections can be found and scrolled to by their positions in the
 * column.
 */
package com.welberel.hlj.scroller

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

/**
 * Scrolls its children as one column: a page of sections (web view, lists, comments) that moves
 * as a whole, with the sections reachable by [smoothScrollToChildWithOffset].
 */
class ConsecutiveScrollerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        isFillViewport = true
        // Added through super because NestedScrollView takes only one direct child; fill viewport
        // stretches a short column to the view's height.
        super.addView(column, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun addView(child: View) = addView(child, -1)

    override fun addView(child: View, index: Int) =
        addView(child, index, child.layoutParams ?: generateDefaultLayoutParams())

    override fun addView(child: View, params: ViewGroup.LayoutParams) = addView(child, -1, params)

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Every addView overload ends here: the column goes to the scroll view, and all other
        // children, XML children included, go into the column.
        if (child === column) super.addView(child, index, params) else column.addView(child, index, params)
    }

    /**
     * [listener] gets this view, the new and the old scroll position and the scroll state.
     */
    fun setOnScrollChange(listener: (View, Int, Int, Int) -> Unit) {
        // The last argument is 1 when the position moved and 0 when it did not; e.g. scrollY 300
        // from 280 gives (this, 300, 280, 1). Horizontal positions are dropped.
        setOnScrollChangeListener(OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            listener(this, scrollY, oldScrollY, if (scrollY == oldScrollY) 0 else 1)
        })
    }

    /**
     * Lays the sections out again after one of them changed its height.
     */
    fun checkLayoutChange() {
        column.requestLayout()
    }

    /**
     * The first section that shows at the top of the view.
     */
    fun findFirstVisibleView(): View? {
        for (i in 0 until column.childCount) {
            val child = column.getChildAt(i)
            // Children are checked in column order, and the first visible one whose bottom lies
            // below the scroll position is returned. E.g. sections 0–400 and 400–900 at scrollY
            // 400: a bottom of 400 is not greater, so the second is returned.
            if (child.visibility == View.VISIBLE && child.bottom > scrollY) return child
        }
        return null
    }

    /**
     * Scrolls until [child] stands [offset] px below the top.
     */
    fun smoothScrollToChildWithOffset(child: View, offset: Int) {
        // The target is clamped at 0, e.g. a child at top 50 with offset 120 scrolls to 0; child
        // must be in the column, since its top is read in column coordinates.
        smoothScrollTo(0, (child.top - offset).coerceAtLeast(0))
    }
}
