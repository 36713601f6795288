/*
 * Builds the rows of a paged home menu: when pageCount is above 1 each row is a horizontal strip
 * holding pageCount copies of item_home_menu, otherwise each row is a single item_home_menu. The
 * list and pageCount go to BasePageAdapter and are also kept here, so bindView can read the list
 * by position.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.publisher.domain.HomeMenuBean

class HomeMenuAdapter(
    private val context: Context,
    private val list: ArrayList<HomeMenuBean>,
    private val pageCount: Int,
) : BasePageAdapter<HomeMenuBean>(list, pageCount) {

    private var viewCount = 0
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        // With pageCount 4 the strip gets four children, each with weight 1 and so an equal share
        // of the width; a pageCount of 1 or less takes the single-layout branch instead.
        if (pageCount > 1) {
            val view = LinearLayout(context)
            view.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            view.orientation = LinearLayout.HORIZONTAL
            view.removeAllViews()
            repeat(pageCount) {
                val item =
                    LayoutInflater.from(view.context)
                        .inflate(R.layout.item_home_menu, view, false)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f)
                if (it < pageCount - 1) params.setMargins(0, 0, 0, 0)

                item.layoutParams = params
                view.addView(item)
                // viewCount grows by one per inflated child and is kept across every createItem
                // call, so two strips of four leave it at 8.
                viewCount++
            }
            return view
        } else {
            return inflater.inflate(R.layout.item_home_menu, parent, false)
        }
    }

    override fun bindView(position: Int, itemView: View, bean: HomeMenuBean) {
        // The icon is read from list[position] rather than from bean, and is set only when that
        // drawable is non-null.
        itemView.findViewById<ImageView>(R.id.iv_icon)?.let { iv ->
            val drawable1 = list[position].image
            if (drawable1 != null) iv.setImageDrawable(drawable1)
        }

        itemView.findViewById<TextView>(R.id.tv_text)?.text = bean.textStr
    }
}
