/*
 * Holds the user's comments for a RecyclerView, with one item_comment row each showing the name,
 * the comment text and the time, plus a delete icon. setData replaces all items and setMoreData
 * appends a page. A tap on the delete icon only reports the item to the callback set by onDelete;
 * it leaves the row in place until the caller calls setDelete.
 */
package com.welberel.hlj.cloud.user.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.BaseViewHolder
import com.welberel.hlj.cloud.user.domain.UserComment

class MineCommentAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private val items: ArrayList<UserComment> = ArrayList()

    /**
     * Does nothing until onDelete installs a callback.
     */
    private var delete: (UserComment) -> Unit = {}

    fun setData(items: List<UserComment>) {
        with(this.items) {
            clear()
            addAll(items)
        }
        notifyDataSetChanged()
    }

    fun setMoreData(items: List<UserComment>) {
        // The count is taken before adding, so 10 existing rows plus 5 new ones report an
        // insertion of 5 starting at index 10.
        val startIndex = itemCount
        this.items.addAll(items)
        notifyItemRangeInserted(startIndex, items.size)
    }

    fun onDelete(delete: (UserComment) -> Unit) {
        this.delete = delete
    }

    fun setDelete(item: UserComment) {
        // Items are matched with equals; an item that is not present leaves the list unchanged.
        val index = items.indexOf(item)
        if (index >= 0) {
            notifyItemRemoved(index)
            items.removeAt(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_comment, parent, false
        )
        return BaseViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = items[holder.bindingAdapterPosition]
        val name = itemView.findViewById<TextView>(R.id.tv_name)
        val content = itemView.findViewById<TextView>(R.id.tv_content)
        val date = itemView.findViewById<TextView>(R.id.tv_date)
        val delete = itemView.findViewById<ImageView>(R.id.iv_delete)
        name.text = bean.resName
        content.text = bean.comment
        date.text = bean.commenttime
        delete.setOnClickListener {
            // The position is read at click time; if the row is no longer bound it is NO_POSITION
            // (-1), getOrNull returns null and the click is ignored.
            items.getOrNull(holder.bindingAdapterPosition)?.let { this.delete(it) }
        }
    }

    override fun getItemCount(): Int = items.size
}
