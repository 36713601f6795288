/*
 * Base RecyclerView adapter that shows one row per list entry. Subclasses create the row view and
 * bind an item to it. Each bind sets a new click listener that reports that position and item.
 */
package com.welberel.hlj.cloud.primary.rv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * The list is public and can be replaced. getItemCount and getItem always read the current list.
 */
abstract class BaseSimpleAdapter<T>(var list: ArrayList<T> = ArrayList()) : RecyclerView.Adapter<BaseViewHolder>() {

    private var itemClickCall: ((Int, T) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return BaseViewHolder(createItem(inflater, parent, viewType), viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position with no item leaves the holder's earlier content and listener in place.
        val item = getItem(position) ?: return

        holder.containerView.setOnClickListener {
            // The position is captured at bind time, so it is the one passed to bindView.
            itemClickCall?.invoke(position, item)
        }

        // Binding errors are printed and swallowed instead of crashing the list.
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

    override fun getItemCount(): Int {
        return list.size
    }

    open fun setItemClick(click: (position: Int, bean: T) -> Unit) {
        this.itemClickCall = click
    }
}
