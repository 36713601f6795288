/*
 * Feeds a RecyclerView of short videos from an in-memory list and ties each item's playback to its
 * view lifecycle: it plays on attach, pauses on detach and stops on recycle. setRefresh replaces
 * the whole list and setLoadMore appends to it. collect asks for a partial rebind through a
 * payload, which routes to holder.setValue instead of setData. The RecyclerView saved in
 * onAttachedToRecyclerView lets playVideo and pauseVideo find a holder by position; before that
 * attach, both calls do nothing.
 */
package com.welberel.hlj.cloud.shortvideo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean

class ShortVideoAdapter : RecyclerView.Adapter<ShortVideoViewHolder>() {

    /**
     * Every adapter position indexes directly into this list.
     */
    private val items = arrayListOf<ShortVideoBean>()

    private var parent: RecyclerView? = null

    /**
     * A no-op default, so clicks are ignored until onClickLike supplies a handler; the comment and
     * share fields work the same way.
     */
    private var _clickLike: (pos: Int, bean: ShortVideoBean?) -> Unit = ShortVideoAdapterClickLike

    private var _clickComment: (pos: Int, bean: ShortVideoBean?) -> Unit = ShortVideoAdapterClickComment

    private var _clickShare: (pos: Int, bean: ShortVideoBean?) -> Unit = ShortVideoAdapterClickShare

    fun setRefresh(data: List<ShortVideoBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setLoadMore(data: List<ShortVideoBean>) {
        val oldSize = items.size
        items.addAll(data)
        // Only the appended range is announced, e.g. 10 existing items plus 5 new gives an insert
        // at positions 10 through 14.
        notifyItemRangeInserted(oldSize, data.size)
    }

    fun onClickLike(l: (pos: Int, bean: ShortVideoBean?) -> Unit) {
        _clickLike = l
    }

    fun onClickComment(l: (pos: Int, bean: ShortVideoBean?) -> Unit) {
        _clickComment = l
    }

    fun onClickShare(l: (pos: Int, bean: ShortVideoBean?) -> Unit) {
        _clickShare = l
    }

    fun collect(bean: ShortVideoBean) {
        val index = items.indexOf(bean)
        // The index is passed as the payload; any non-empty payload makes the three-argument
        // onBindViewHolder call setValue rather than setData.
        notifyItemChanged(index, index)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShortVideoViewHolder {
        val layout = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_short_video, parent, false)
        println("ShortVideo=>onCreateViewHolder")
        val holder = ShortVideoViewHolder(layout)
        // The handler field is read when the click happens, not here, so a handler set later also
        // applies to holders that already exist.
        holder.setClickLike {
            clickItem(holder, _clickLike)
        }
        holder.setClickComment {
            clickItem(holder, _clickComment)
        }
        holder.setClickShare {
            clickItem(holder, _clickShare)
        }
        return holder
    }

    private fun clickItem(holder: ShortVideoViewHolder, l: (pos: Int, bean: ShortVideoBean?) -> Unit) {
        // The position can be RecyclerView.NO_POSITION while an update is pending; getOrNull then
        // hands the handler a null bean instead of throwing.
        val pos = holder.bindingAdapterPosition
        val bean = items.getOrNull(pos)
        l(pos, bean)
    }

    override fun onBindViewHolder(holder: ShortVideoViewHolder, position: Int) {
        val bean = items[position]
        println("ShortVideo=>onBindViewHolder:$position")
        holder.setData(bean)
    }

    override fun onBindViewHolder(
        holder: ShortVideoViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload means a partial update from collect; an empty one falls back to the
        // full setData bind.
        if (payloads.isNotEmpty()) {
            holder.setValue(items[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onViewRecycled(holder: ShortVideoViewHolder) {
        super.onViewRecycled(holder)
        println("ShortVideo=>onViewRecycled:${holder.bindingAdapterPosition}")
        // A recycled holder may be rebound to another item, so playback is stopped here rather
        // than only paused.
        holder.stop()
    }

    override fun onViewAttachedToWindow(holder: ShortVideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        println("ShortVideo=>onViewAttachedToWindow:${holder.bindingAdapterPosition}")
        // Playback starts whenever an item view enters the window, not when it is bound.
        holder.play()
    }

    override fun onViewDetachedFromWindow(holder: ShortVideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        println("ShortVideo=>onViewDetachedFromWindow:${holder.bindingAdapterPosition}")
        holder.pause()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setHasFixedSize(true)
        // Up to 3 off-screen views are kept without rebinding, so they return without a fresh
        // setData call.
        recyclerView.setItemViewCacheSize(3)
        recyclerView.isNestedScrollingEnabled = false
        parent = recyclerView
    }

    /**
     * Returns null unless the layout manager is a LinearLayoutManager and the view at that
     * position is currently laid out.
     */
    private fun findViewHolder(index: Int): ShortVideoViewHolder? {
        val layoutManager = parent?.layoutManager
        var holder: ShortVideoViewHolder? = null
        if (layoutManager is LinearLayoutManager) {
            val view = layoutManager.findViewByPosition(index)
            val vh = if (view != null && parent != null) {
                parent!!.getChildViewHolder(view)
            } else {
                null
            }
            if (vh is ShortVideoViewHolder) {
                holder = vh
            }
        }
        return holder
    }

    fun pauseVideo(index: Int) {
        findViewHolder(index)?.pause()
    }

    fun playVideo(index: Int) {
        findViewHolder(index)?.play()
    }
}
