/*
 * Holds the item list and the chosen positions that a TagFlowLayout reads; the layout attaches
 * itself when it receives the adapter, which lets setSelectedList redraw the selection.
 */
package com.welberel.hlj.cloud.publisher.view.tagflowlayout

import android.view.View

/**
 * Supplies the tag views of a [TagFlowLayout], one per item of [data], and the tags shown as chosen.
 */
abstract class TagAdapter<T>(private val data: List<T>) {

    /**
     * Chosen positions in insertion order; TagFlowLayout rewrites this set on a tap and reads it
     * in showSelection.
     */
    internal val selected = LinkedHashSet<Int>()
    private var layout: TagFlowLayout? = null

    val count: Int get() = data.size

    fun getItem(position: Int): T? = data.getOrNull(position)

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View

    /** Marks the tags at [positions] as chosen (and no others). */
    fun setSelectedList(positions: IntArray) {
        selected.clear()
        // Out-of-range positions are dropped and duplicates collapse; before attach only the set
        // changes, and the layout shows it once the adapter is set.
        positions.filterTo(selected) { it in data.indices }
        layout?.showSelection()
    }

    internal fun attach(layout: TagFlowLayout) {
        this.layout = layout
    }
}
