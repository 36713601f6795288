/*
 * Binds book reservation rows from item_read_book_reserve, showing each BookNewBean's h5Img as a
 * poster through loadFillet with dp2px(4f) and its author in tv_title.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.BookNewBean

/**
 * 图书预约适配器
 */
class ReadBookReserveAdapter(list: ArrayList<BookNewBean>) : BaseSimpleAdapter<BookNewBean>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_read_book_reserve, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: BookNewBean) {
        // Both views are looked up without null checks, so the layout must contain iv_poster and
        // tv_title; the title view shows the author rather than a book name.
        itemView.findViewById<ImageView>(R.id.iv_poster).loadFillet(bean.h5Img, dp2px(4f))
        itemView.findViewById<TextView>(R.id.tv_title).text = bean.author
    }
}
