/*
 * Adapter in which each instance gets its own view type from a counter shared by all instances.
 * Its rows can then be told apart when several adapters feed one list. Incoming positions are
 * shifted back by a start index before the item is looked up.
 */
package com.welberel.hlj.cloud.primary.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.concurrent.atomic.AtomicInteger

abstract class BaseTypeAdapter<T>(list: ArrayList<T>? = null) : BaseSimpleAdapter<T>(list ?: ArrayList()) {

    companion object {
        /**
         * Shared by every BaseTypeAdapter. It only ever increases.
         */
        internal val viewTypeIndex = AtomicInteger()
    }

    private var itemIndexStart = 0

    /**
     * Drawn on first use: the first instance to ask gets 1 and the next gets 2.
     */
    private val currentViewType by lazy {
        viewTypeIndex.incrementAndGet()
    }

    final override fun getItemViewType(position: Int): Int {
        return currentViewType
    }

    final override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return createItem(inflater, parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // With start index 5, position 7 binds list item 2.
        super.onBindViewHolder(holder, position - itemIndexStart)
    }

    abstract fun createItem(inflater: LayoutInflater, parent: ViewGroup?): View

    fun getAdaptViewType() = currentViewType

    /**
     * The number of grid spans a row takes. Defaults to 1.
     */
    open fun getSpanSize(): Int {
        return 1
    }

    fun setStartIndex(startIndex: Int) {
        itemIndexStart = startIndex
    }
}
