/*
 * Shows comments in DetailComment views built in code rather than inflated from a layout. setData
 * replaces the whole list and redraws everything. setMoreData appends a page and reports only the
 * inserted range. Both change the list held by the base adapter.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.primary.view.DetailComment

import java.util.ArrayList

class CommentListAdapter(
    list: ArrayList<CommentBean>
) : BaseSimpleAdapter<CommentBean>(list) {

    fun setData(items: List<CommentBean>) {
        // Clearing first means that a call with an empty list leaves the adapter empty.
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }

    fun setMoreData(items: List<CommentBean>) {
        // Read before addAll, so it marks where the new items start. With 10 rows and 5 new items,
        // the range reported is (10, 5).
        val base = itemCount
        list.addAll(items)
        notifyItemRangeInserted(base, items.size)
    }

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        // The view is given full width and wrap height through RecyclerView params, because it is
        // added directly to the list.
        return  DetailComment(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun bindView(position: Int, itemView: View, bean: CommentBean) {

        if (itemView is DetailComment) {
            // Only the row at the current last index is marked final.
            if (position == itemCount - 1) {
                itemView.setFinal()
            }

            getItem(position)?.apply {
                // Null fields are bound as empty, so a recycled view shows nothing of the previous comment.
                itemView.setImage(avatar ?: "")
                itemView.setComment(comment ?: "")
                itemView.setName(userName ?: "")
            }


        }
    }
}
