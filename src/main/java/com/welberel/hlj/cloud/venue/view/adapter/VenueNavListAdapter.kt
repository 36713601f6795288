/*
 * Shows VenueBean entries as rows from layout_venue_nav_list, each with a poster, name, time,
 * address and view count. The adapter keeps no state of its own, so each bindView call fills a row
 * only from the bean it receives.
 */
package com.welberel.hlj.cloud.venue.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.VenueBean

class VenueNavListAdapter(list: ArrayList<VenueBean>) : BaseSimpleAdapter<VenueBean>(list) {
  override fun createItem(
    inflater: LayoutInflater,
    parent: ViewGroup,
    viewType: Int
  ): View {
    return inflater.inflate(R.layout.layout_venue_nav_list, parent, false)
  }

  override fun bindView(
    position: Int,
    itemView: View,
    bean: VenueBean
  ) {
    // Unlike VenueRecommendAdapter, which shares this layout, this poster lookup has no safe call.
    itemView.findViewById<ImageView>(R.id.iv_poster).loadFillet(bean.resourcePath, dp2px(4f))
    itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.resName)
    // The time line reuses the open_time string but fills it with pubTime.
    itemView.findViewById<TextView>(R.id.tv_time).setResStr(R.string.open_time, bean.pubTime)
    // The address uses the venue_address_dialog string, while VenueRecommendAdapter uses
    // venue_address for the same layout.
    itemView.findViewById<TextView>(R.id.tv_address).setResStr(R.string.venue_address_dialog, bean.address)
    itemView.findViewById<RoundTextView>(R.id.tv_scan).setStr(bean.views)
  }
}
