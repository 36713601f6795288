package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.component.KeyWordTextView
import com.welberel.hlj.cloud.publisher.domain.SearchBeam

/**
 * The keyWorld term is applied to every row's title; set it to the new query before refreshing.
 */
class SearchAdapter(list: ArrayList<SearchBeam>, var keyWorld: String) :
    BaseSimpleAdapter<SearchBeam>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.item_search_result, parent, false)

    override fun bindView(position: Int, itemView: View, bean: SearchBeam) {
        itemView.findViewById<ImageView>(R.id.iv_poster).loadFillet(
            bean.resourcePath,
            dp2px(4f)
        )
        itemView.findViewById<KeyWordTextView>(R.id.tv_title).text = bean.resName
        itemView.findViewById<KeyWordTextView>(R.id.tv_title).setKeyWordText(keyWorld)
        itemView.findViewById<TextView>(R.id.tv_scan).apply {
            val views = bean.views
            // A null, empty or whitespace-only view count shows the zero string resource instead
            // of a blank field.
            text = if (views.isNullOrBlank()) {
                getString(com.welberel.hlj.cloud.R.string.zero)
            } else {
                views
            }
        }
        // With tagName "a,b" this yields two tags; a null tagName yields an empty tag list,
        // so a recycled row does not keep the previous item's tags.
        bean.tagName?.split(",").orEmpty().let { list ->
            itemView.findViewById<RecyclerView>(R.id.rv_tag_list).apply {
                // A new layout manager and adapter are created on every bind, so nested tags never
                // share state between rows.
                layoutManager = LinearLayoutManager(itemView.context).apply { orientation = RecyclerView.HORIZONTAL }
                adapter = SearchTagAdapter(ArrayList(list))
            }
        }
    }
}
