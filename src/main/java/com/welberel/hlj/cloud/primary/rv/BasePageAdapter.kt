/*
 * Base RecyclerView adapter that can pack pageCount consecutive list items into each row. With
 * pageCount above 1, each row view must be a LinearLayout, and its first pageCount children each
 * show one item. With pageCount 1 it binds one item per row. Subclasses provide createItem and
 * bindView. Clicks report the item's index in the list, not the row position.
 */
package com.welberel.hlj.cloud.primary.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.welberel.hlj.bridge.util.setInVisibility
import com.welberel.hlj.bridge.util.setVisibility

/**
 * pageCount must be at least 1, because getItemCount and getRemainder divide by it.
 */
abstract class BasePageAdapter<T>(private val list: ArrayList<T> = ArrayList(), private val pageCount: Int = 1) : RecyclerView.Adapter<BaseViewHolder>() {

    var itemClickCall: ((Int, T) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return BaseViewHolder(createItem(inflater, parent, viewType), viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        if (pageCount > 1) {
            try {
                if (holder.containerView is LinearLayout) {
                    //获取 cover 小于pageCount
                    for (i in 0 until pageCount) {
                        // A row with fewer children than pageCount simply skips the missing slots.
                        val childAt: View = holder.containerView.getChildAt(i) ?: continue

                        // Maps a row slot to a list index: with pageCount 3, row 2 slot 1 gives 2
                        // * 3 + 1 = 7.
                        val currentIndex = position * pageCount + i

                        // Past the end of the list getItem returns null, so the slot is hidden.
                        // For example, 7 items with pageCount 3 give a last row that shows index 6
                        // and hides two slots.
                        getItem(currentIndex)?.apply {
                            childAt.setVisibility()
                            bindView(currentIndex, childAt, this)

                            childAt.setOnClickListener {
                                itemClickCall?.invoke(currentIndex, this)
                            }

                        } ?: run {
                            childAt.setInVisibility()
                        }
                    }
                }

            } catch (ex: Exception) {
                // A binding exception is printed and swallowed, so the slots after it in that row
                // are left as they were.
                ex.printStackTrace()
            }
            return
        }

        // When there is no item, the holder keeps its old content and its old click listener.
        val item = getItem(position) ?: return

        holder.containerView.setOnClickListener {
            itemClickCall?.invoke(position, item)
        }

        try {
            bindView(position, holder.containerView, item)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    abstract fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View

    abstract fun bindView(position: Int, itemView: View, bean: T)

    open fun getItem(position: Int): T? {
        return list.getOrNull(position)
    }

    /**
     * The number of items in the last, partly filled row, or 0 when every row is full.
     */
    open fun getRemainder() = list.size % pageCount

    override fun getItemCount(): Int {
        return if (pageCount == 1) {
            list.size
        } else {
            when {
                // Rounds up: 6 items with pageCount 3 give 2 rows, and 7 items give 3.
                list.size % pageCount == 0 -> list.size / pageCount
                list.size % pageCount != 0 -> list.size / pageCount + 1
                else -> list.size
            }
        }
    }

    open fun setItemClick(click: (position: Int, bean: T) -> Unit) {
        itemClickCall = click
    }
}
