/*
 * Builds one clickable view per adapter item and keeps each view's selected state in step with the
 * adapter's selected set.
 */
package com.welberel.hlj.cloud.publisher.view.tagflowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A [FlowLayout] of tags from a [TagAdapter]. One tag is chosen at a time: a tap chooses the tag
 * (its view becomes selected) and then tells the tag click listener.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    private var tagAdapter: TagAdapter<*>? = null
    private var tagClick: ((view: View, position: Int, parent: FlowLayout) -> Boolean)? = null

    /** Setting an adapter replaces all tags with the adapter's views. */
    var adapter: TagAdapter<*>
        get() = tagAdapter ?: throw IllegalStateException("TagFlowLayout has no adapter")
        set(value) {
            tagAdapter = value
            // Attaching lets a later setSelectedList on the adapter refresh this layout.
            value.attach(this)
            removeAllViews()
            for (position in 0 until value.count) {
                val view = tagView(value, position)
                view.isClickable = true
                view.setOnClickListener {
                    // Single choice: the set is emptied before the tapped position goes in,
                    // whatever setSelectedList had put there.
                    value.selected.clear()
                    value.selected.add(position)
                    showSelection()
                    // The listener runs after the new selection is shown; its Boolean result is
                    // not used here.
                    tagClick?.invoke(view, position, this)
                }
                addView(view)
            }
            // Shows any selection made with setSelectedList before the adapter was set.
            showSelection()
        }

    fun setOnTagClickListener(listener: (view: View, position: Int, parent: FlowLayout) -> Boolean) {
        tagClick = listener
    }

    internal fun showSelection() {
        // With no adapter nothing changes; child index i stands for item i, which holds because
        // the setter adds exactly one view per item in order.
        val selected = tagAdapter?.selected ?: return
        for (i in 0 until childCount) getChildAt(i).isSelected = i in selected
    }

    private fun <T> tagView(adapter: TagAdapter<T>, position: Int): View =
        adapter.getView(this, position, adapter.getItem(position))
}
