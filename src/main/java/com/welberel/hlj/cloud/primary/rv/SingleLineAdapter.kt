/*
 * An adapter that shows a single full-width item or nothing at all. The item is hidden when the
 * show flag is off, or when a linked adapter is set and has no items.
 */
package com.welberel.hlj.cloud.primary.rv

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 只显示某个ui 并且span 占据全屏
 **/
abstract class SingleLineAdapter : BaseTypeAdapter<Any>(arrayListOf()) {

    /**
     * setShow changes this flag without notifying anyone, so callers must trigger a refresh for
     * the change to appear.
     */
    protected var isCurrentAdaptShow = true

    private var showWidthAdapt: BaseTypeAdapter<*>? = null

    fun setShow(show: Boolean) {
        isCurrentAdaptShow = show
    }

    fun showWithAdapt(adapt: BaseTypeAdapter<*>?) {
        this.showWidthAdapt = adapt
        // Only a full onChanged from the linked adapter rebinds position 0; range events are not
        // forwarded.
        adapt?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyItemChanged(0)
            }
        })
    }

    override fun getItemCount(): Int {
        if (!isCurrentAdaptShow) {
            return 0
        }
        if (showWidthAdapt != null && (showWidthAdapt?.itemCount ?: 0) <= 0) {
            return 0
        }
        return 1
    }

    override fun getSpanSize(): Int {
        // TypeLayoutManager lets Int.MAX_VALUE span the whole row and leaves it out of the span
        // count.
        return Int.MAX_VALUE
    }

    override fun getItem(position: Int): Any {
        // A placeholder record; bindView passes only the view on.
        return Any()
    }

    override fun bindView(position: Int, itemView: View, record: Any) {
        bindView(itemView)
    }

    abstract fun bindView(itemView: View)
}
