/*
 * Backs a RecyclerView feed of short videos from an in-memory list of ShortVideoBean. setRefresh
 * replaces the list and setLoadMore appends to it. Click handlers registered through the onClick
 * methods are wired into each new view holder and receive the row position and its bean. Rows
 * start playback when attached to the window and release their player when detached. collect
 * redraws a single row through the payload path.
 */
package com.welberel.hlj.cloud.shortvideo.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean

class ShortVideoTestAdapter : RecyclerView.Adapter<ShortVideoTestViewHolder>() {

    private val items: ArrayList<ShortVideoBean> = ArrayList()

    private var parent: RecyclerView? = null

    /**
     * Every handler starts as a no-op, so clicks made before a handler is registered do nothing.
     */
    private var _clickAll: (Int, ShortVideoBean?) -> Unit = { _, _ -> }

    private var _clickLike: (Int, ShortVideoBean?) -> Unit = { _, _ -> }

    private var _clickComment: (Int, ShortVideoBean?) -> Unit = { _, _ -> }

    private var _clickShare: (Int, ShortVideoBean?) -> Unit = { _, _ -> }

    private var _clickPhoto: (Int, ShortVideoBean?) -> Unit = { _, _ -> }


    fun setRefresh(data: List<ShortVideoBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setLoadMore(data: List<ShortVideoBean>) {
        val oldSize = items.size
        items.addAll(data)
        // Only the new tail is announced: with 5 rows and 3 new beans, this reports 3 rows
        // inserted starting at index 5.
        notifyItemRangeInserted(oldSize, data.size)
    }


    fun onClickLike(l: (Int, ShortVideoBean?) -> Unit) {
        _clickLike = l
    }

    fun onClickAll(l: (Int, ShortVideoBean?) -> Unit) {
        _clickAll = l
    }

    fun onClickComment(l: (Int, ShortVideoBean?) -> Unit) {
        _clickComment = l
    }

    fun onClickShare(l: (Int, ShortVideoBean?) -> Unit) {
        _clickShare = l
    }

    fun onCLickPhoto(l: (Int, ShortVideoBean?) -> Unit) {
        _clickPhoto = l
    }


    fun collect(bean: ShortVideoBean) {
        // indexOf matches by equals and returns the first matching row.
        val index = items.indexOf(bean)
        // Passing the index as a payload makes the payloads list non-empty, so the three-argument
        // onBindViewHolder calls setValue instead of setData.
        notifyItemChanged(index, index)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShortVideoTestViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val convertView = layoutInflater.inflate(
            R.layout.item_short_video_test,
            parent,
            false
        )

        println("ShortVideo=>onCreateViewHolder")

        val result = ShortVideoTestViewHolder(
            convertView
        ).apply {
            // Each lambda reads the handler field when the click happens, so a handler registered
            // after holders exist still receives their clicks.
            setClickLike {
                clickItem(this, _clickLike)
            }

            setClickComment {
                clickItem(this, _clickComment)
            }

            setClickShare {
                clickItem(this, _clickShare)
            }

            setClickPhoto {
                clickItem(this, _clickPhoto)
            }
        }
        return result
    }

    private fun clickItem(
        holder: ShortVideoTestViewHolder,
        l: (Int, ShortVideoBean?) -> Unit
    ) {
        // If the holder is not bound to a position, this is RecyclerView.NO_POSITION (-1),
        // getOrNull yields null, and the handler receives -1 and a null bean.
        val position = holder.bindingAdapterPosition
        val item = items.getOrNull(position)
        l(position, item)
    }

    override fun onBindViewHolder(holder: ShortVideoTestViewHolder, position: Int) {
        val bean = items[position]
        println("ShortVideo=>onBindViewHolder:$position")
        holder.setData(bean)
    }

    override fun onBindViewHolder(holder: ShortVideoTestViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            holder.setValue(items[position])
        } else {
            // With no payload, the base class falls through to the two-argument onBindViewHolder,
            // which calls setData.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onViewRecycled(holder: ShortVideoTestViewHolder) {
        super.onViewRecycled(holder)
        val position = holder.bindingAdapterPosition
        println("ShortVideo=>onViewRecycled:$position")
    }

    override fun onViewAttachedToWindow(holder: ShortVideoTestViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.bindingAdapterPosition
        println("ShortVideo=>onViewAttachedToWindow:$position")
        // Playback starts whenever a row enters the window, and stops when it leaves.
        holder.getPlayer().startPlayLogic()
    }

    override fun onViewDetachedFromWindow(holder: ShortVideoTestViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val position = holder.bindingAdapterPosition
        println("ShortVideo=>onViewDetachedFromWindow:$position")
        holder.getPlayer().release()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setHasFixedSize(true)
        // Up to 3 off-screen rows stay cached and are not rebound when they scroll back, but their
        // players are still released on detach and restarted on attach.
        recyclerView.setItemViewCacheSize(3)
        recyclerView.isNestedScrollingEnabled = false
        parent = recyclerView
    }
}
