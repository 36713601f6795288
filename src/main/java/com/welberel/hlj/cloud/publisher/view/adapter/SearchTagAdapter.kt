/*
 * Shows each string of its list as one tag row, inflating item_search_tag and handing the string
 * to isTextEmpty on the RoundTextView; SearchAdapter builds one of these per result row.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.exts.isTextEmpty
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

class SearchTagAdapter(list: ArrayList<String>) : BaseSimpleAdapter<String>(list) {

    /**
     * attachToRoot is false because the RecyclerView adds the row to its parent itself.
     */
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_search_tag, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: String) {
        itemView.findViewById<RoundTextView>(R.id.tv_tag).apply {
            isTextEmpty(bean)
        }
    }
}
