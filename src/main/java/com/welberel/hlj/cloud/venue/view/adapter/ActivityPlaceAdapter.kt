/*
 * Turns each PlaceBean into a place card, filling the poster, title, open time, capacity and a
 * reserve button whose look comes from the bookable flag. bindView sets every view from the bean
 * it is given. Tapping the reserve button opens a reservation web page for that place only when
 * bookable is "Y".
 */
package com.welberel.hlj.cloud.venue.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.setVenuePlaceStatus
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.venue.domain.PlaceBean

class ActivityPlaceAdapter (list: ArrayList<PlaceBean>) : BasePageAdapter<PlaceBean>(list) {

  override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
    return inflater.inflate(R.layout.layout_activity_place, parent, false)
  }

  override fun bindView(position: Int, itemView: View, bean: PlaceBean) {
    // The poster lookup uses a safe call, so a missing iv_poster skips the image; the corner
    // radius is 4dp converted to pixels.
    itemView.findViewById<ImageView>(R.id.iv_poster)?.loadFillet(bean.unitResourcePath, dp2px(4f))
    itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.unitName)
    itemView.findViewById<TextView>(R.id.tv_time).setResStr(R.string.open_time, bean.openTime)
    // Capacity gets the 人 suffix, so 30 becomes "30人"; a null capacity passes null, and "0人" is
    // passed as the extra argument to setResStr.
    itemView.findViewById<TextView>(R.id.tv_capacity).setResStr(R.string.capacity, bean.capacity?.let { "${it}人" }, "0人")
    itemView.findViewById<RoundTextView>(R.id.tv_now_reserve).setVenuePlaceStatus(bean.bookable)

    // The listener is set again on every bind, replacing the old one, so a recycled view acts on
    // the bean it currently shows.
    itemView.findViewById<RoundTextView>(R.id.tv_now_reserve).setOnClickListener {
      // Any other bookable value, including null, makes the tap do nothing.
      if(bean.bookable == "Y") {
        // The URL joins the h5 base and the reserve path, then adds resId, resType fixed to VENUE,
        // and resName, taken from the bean.
        Jumper.startWebViewActivity("${HttpUrls.h5Url}${HttpUrls.VENUE_RESERVE_DETAIL}?resId=${bean.unitId}&resType=VENUE&resName=${bean.unitName}")
      }
    }
  }
}
