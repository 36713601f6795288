/*
 * Binds RecommendListBean items into the same layout_venue_nav_list row that VenueNavListAdapter
 * uses, but through the paged base adapter instead of the simple one. The field mapping is the
 * same, except the address line uses the venue_address string.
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
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.venue.domain.RecommendListBean

class VenueRecommendAdapter(
  list: ArrayList<RecommendListBean>
) : BasePageAdapter<RecommendListBean>(list) {
  override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
    return inflater.inflate(R.layout.layout_venue_nav_list, parent, false)
  }

  override fun bindView(position: Int, itemView: View, bean: RecommendListBean) {
    // The safe call skips the poster when iv_poster is not found.
    itemView.findViewById<ImageView>(R.id.iv_poster)?.loadFillet(bean.resourcePath, dp2px(4f))
    itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.resName)
    itemView.findViewById<TextView>(R.id.tv_time).setResStr(R.string.open_time, bean.pubTime)
    // venue_address here differs from the venue_address_dialog string used by the other adapter
    // for the same row.
    itemView.findViewById<TextView>(R.id.tv_address).setResStr(R.string.venue_address, bean.address)
    // views is passed through setStr as given.
    itemView.findViewById<RoundTextView>(R.id.tv_scan).setStr(bean.views)
  }
}
