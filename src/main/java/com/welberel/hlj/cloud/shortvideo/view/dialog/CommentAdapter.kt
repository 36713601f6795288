/*
 * Keeps an in-memory list of comment entries and binds each one to the item_short_comment row:
 * avatar image, user name, comment text and formatted creation time. Callers either append a page,
 * which notifies only the inserted range, or replace the whole list, which rebinds every row.
 */
package com.welberel.hlj.cloud.shortvideo.view.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.exts.format
import com.welberel.hlj.cloud.primary.exts.toDate

class CommentAdapter : RecyclerView.Adapter<CommentViewHolder>() {
    private val items = arrayListOf<CommentBean>()

    /**
     * The start position is read before adding, so 10 rows plus 5 new ones gives an insert at
     * position 10 of 5 rows; an empty list notifies a range of 0.
     */
    fun setLoadMore(data: List<CommentBean>) {
        val positionStart = itemCount
        items.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }

    fun setRefresh(data: List<CommentBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        return CommentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_short_comment, parent, false))
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        // The holder keeps no view references, so the child views are looked up again on every
        // bind.
        val bean = items[position]
        holder.itemView.run {
            val img = findViewById<ImageView>(R.id.ivAvatar)
            img.load(bean.avatar)

            findViewById<TextView>(R.id.tvName).text = "${bean.userName}"
            findViewById<TextView>(R.id.tvComment).text = "${bean.comment}"
            findViewById<TextView>(R.id.tvDate).text = "${bean.createTime.toDate().format()}"
        }
    }

    override fun getItemCount(): Int = items.size
}
