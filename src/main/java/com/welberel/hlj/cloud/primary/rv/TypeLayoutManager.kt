/*
 * A grid layout manager that also acts as the RecyclerView's adapter, joining several
 * BaseTypeAdapters end to end into one list. A global position belongs to whichever child's range
 * contains it, found by adding up the item counts in list order. The span count is the largest
 * finite span size among the children, and each child's items get an equal share of it. Any change
 * in a child recomputes the spans and start indexes and refreshes the whole delegate.
 * attachToRecycleView installs the manager and the delegate, and setAdapts supplies the children.
 */
package com.welberel.hlj.cloud.primary.rv

import android.content.Context
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TypeLayoutManager(context: Context) : GridLayoutManager(context, 1, RecyclerView.VERTICAL, false) {


    /**
     * Stays 0 until setAdapts runs; the span lookup returns it for full-width rows.
     */
    private var maxSpanCount: Int = 0
    private var recyclerView: RecyclerView? = null

    /**
     * Every event becomes a full recompute, since a change in one child's count shifts the start
     * index of every child after it.
     */
    private val adaptDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            notifyDataSetChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            notifyDataSetChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            notifyDataSetChanged()
        }
    }


    private val delegateAdapt = object : RecyclerView.Adapter<BaseViewHolder>() {
        override fun getItemCount(): Int {
            var i = 0
            adaptList.forEach { adapter ->
                i += adapter.itemCount
            }
            return i
        }

        override fun getItemViewType(position: Int): Int {
            // VIEW_TYPE_NONE covers positions that no child claims.
            return getPositionAdapt(position)?.getAdaptViewType() ?: VIEW_TYPE_NONE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            if (viewType == VIEW_TYPE_NONE) {
                return BaseViewHolder(Space(context), viewType)
            }
            // If two children share a view type, the first one in the list creates the holder.
            return adaptList.firstOrNull { it.getAdaptViewType() == viewType }?.createViewHolder(parent, viewType) ?: BaseViewHolder(Space(context), viewType)
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            if (holder.viewType == VIEW_TYPE_NONE) {
                return
            }
            // The global position is passed as it is, not shifted into the child's own range.
            getPositionAdapt(position)?.onBindViewHolder(holder, position)
        }
    }

    companion object {
        const val VIEW_TYPE_NONE = -10000
    }

    private val adaptList = ArrayList<BaseTypeAdapter<*>>()


    init {
        // This goes through super because the overriding setter below ignores every lookup.
        super.setSpanSizeLookup(object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A child's span size gives how many of its items fit in one row. With sizes 2 and
                // 4 the count is 4, so a size-2 item takes 4/2 = 2 columns. Size 0, Int.MAX_VALUE
                // or no owning child gives a full row.
                val spanSize = getPositionAdapt(position)?.getSpanSize() ?: return maxSpanCount
                if (spanSize == 0) {
                    return maxSpanCount
                }
                if (spanSize == Int.MAX_VALUE) {
                    return maxSpanCount
                }
                return maxSpanCount / spanSize
            }
        })
    }

    private fun getPositionAdapt(position: Int): BaseTypeAdapter<*>? {
        var i = 0
        adaptList.forEach { adapter ->
            val itemCount = adapter.itemCount
            // The range is half-open, so an empty child is skipped. With counts 2, 0 and 3,
            // position 3 falls in 2 until 5 and belongs to the third child.
            if (position in i until itemCount + i) {
                return adapter
            }
            i += itemCount
        }
        return null
    }

    fun attachToRecycleView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = this
        recyclerView.adapter = delegateAdapt
    }

    fun setAdapts(list: List<BaseTypeAdapter<*>>) {
        adaptList.forEach {
            it.unregisterAdapterDataObserver(adaptDataObserver)
        }
        adaptList.clear()
        var max = 0
        var startIndex = 0
        list.forEach { adapter ->
            try {
                // RecyclerView's observable throws IllegalStateException when an observer that was
                // never registered is removed, so that case is caught.
                adapter.unregisterAdapterDataObserver(adaptDataObserver)
            } catch (e: Exception) {

            }
            adapter.registerAdapterDataObserver(adaptDataObserver)
            // Full-width children do not count toward the maximum; if nothing counts, the span
            // count falls back to 1.
            if (adapter.getSpanSize() < Int.MAX_VALUE) {
                max = maxOf(max, adapter.getSpanSize())
            }
            adapter.setStartIndex(startIndex)
            // A child's start index is the total count of the children before it; counts 2 and 3
            // give 0 and 2.
            startIndex += adapter.itemCount
        }
        if (max == 0) {
            max = 1
        }
        maxSpanCount = max

        super.setSpanCount(max)
        adaptList.addAll(list)
        delegateAdapt.notifyDataSetChanged()
    }

    fun cleanAllAdapt() {
        adaptList.forEach {
            it.unregisterAdapterDataObserver(adaptDataObserver)
        }
        adaptList.clear()
        delegateAdapt.notifyDataSetChanged()
    }

    /**
     * Repeats the span and start-index calculation from setAdapts without touching observers; the
     * child observer calls this.
     */
    fun notifyDataSetChanged() {
        var max = 0
        var startIndex = 0
        adaptList.forEach { adapter ->
            if (adapter.getSpanSize() < Int.MAX_VALUE) {
                max = maxOf(max, adapter.getSpanSize())
            }
            adapter.setStartIndex(startIndex)
            startIndex += adapter.itemCount
        }
        if (max == 0) {
            max = 1
        }
        maxSpanCount = max
        super.setSpanCount(max)
        delegateAdapt.notifyDataSetChanged()
    }

    override fun setSpanSizeLookup(spanSizeLookup: SpanSizeLookup?) {
        // The span size lookup is set once in init; outside lookups are ignored.
    }

}
