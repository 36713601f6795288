/*
 * Builds venue reservation cards from item_venue_reserve. When pageCount is 1 or less, each item
 * is a single card; otherwise each item is a horizontal row of pageCount cards. The same pageCount
 * is also given to BasePageAdapter. bindView fills the poster, name and address through id lookups
 * on the view it receives, and falls back to empty_text for blank values.
 */
package com.welberel.hlj.cloud.venue.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.publisher.domain.VenueReserveBean

class VenueReserveAdapter(
  private val context: Context,
  private val list: ArrayList<VenueReserveBean>,
  private val pageCount: Int
) :
  BasePageAdapter<VenueReserveBean>(list, pageCount) {
  override fun createItem(
    inflater: LayoutInflater,
    parent: ViewGroup,
    viewType: Int
  ): View {
    // A pageCount of 1, zero or any negative value gives a single plain card with no wrapper row.
    if (pageCount <= 1) {
      return inflater.inflate(R.layout.item_venue_reserve, parent, false)
    } else {
      // One horizontal row holding pageCount equally weighted items
      val container = LinearLayout(context).apply {
        // The row is fixed at 212dp high and fills the parent's width.
        layoutParams =
          ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(212f))
        orientation = LinearLayout.HORIZONTAL
        removeAllViews()
      }

      for (i in 0 until pageCount) {
        val view =
          LayoutInflater.from(container.context).inflate(R.layout.item_venue_reserve, container, false)
        // Every card gets weight 1 with the same width spec, so the row is split evenly among the
        // pageCount cards.
        val params = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f
        )
        // The margins give 10dp at both outer edges and 12dp between cards. For example, with
        // pageCount 3 the lefts are 10, 12 and 12, and only the last card has a 10dp right margin.
        if (i == 0) {
          params.setMargins(dp2px(10f), 0, 0, 0)
        } else if (i == pageCount - 1) {
          params.setMargins(dp2px(12f), 0, dp2px(10f), 0)
        } else {
          params.setMargins(dp2px(12f), 0, 0, 0)
        }
        view.layoutParams = params
        container.addView(view)
      }

      return container
    }
  }

  override fun bindView(
    position: Int,
    itemView: View,
    bean: VenueReserveBean
  ) {
    // The h5Img is loaded as a circle; the safe call skips it if iv_poster is missing.
    itemView.findViewById<ImageView>(R.id.iv_poster)?.loadCircle(bean.h5Img)

    // A null or blank name shows the empty_text string instead of an empty label.
    if (bean.resName.isNullOrBlank()) {
      itemView.findViewById<TextView>(R.id.tv_name)?.text = getString(R.string.empty_text)
    } else {
      itemView.findViewById<TextView>(R.id.tv_name)?.text = bean.resName
    }

    // The address gets the same blank fallback, but this lookup has no safe call.
    if (bean.address.isNullOrBlank()) {
      itemView.findViewById<TextView>(R.id.tv_address).text = getString(R.string.empty_text)
    } else {
      itemView.findViewById<TextView>(R.id.tv_address).text = bean.address
    }
  }
}
