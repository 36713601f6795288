/*
 * Binds news rows from item_news: a poster with its two top corners rounded by dp2px(4f), a title
 * that falls back to the empty_text resource when blank, and a creation time.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.NewsBean

/**
 * 新闻适配器
 */
class NewsAdapter(list: ArrayList<NewsBean>) : BaseSimpleAdapter<NewsBean>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_news, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: NewsBean) {
        // The poster, title and time views are looked up without null checks, so item_news must
        // contain iv_poster, tv_title and tv_time.
        val ivPoster = itemView.findViewById<ImageView>(R.id.iv_poster)
        ivPoster.loadRoundedCorners(bean.h5Img, topLeft = dp2px(4f), topRight = dp2px(4f))

        bean.resName.let { name ->
            if (name.isNullOrBlank()) itemView.findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.empty_text)
            else itemView.findViewById<TextView>(R.id.tv_title).text = name
        }

        // A null or blank createTime leaves the current text of tv_time unchanged.
        bean.createTime.let { time ->
            if (!time.isNullOrBlank()) itemView.findViewById<TextView>(R.id.tv_time).text = time
        }
    }
}
