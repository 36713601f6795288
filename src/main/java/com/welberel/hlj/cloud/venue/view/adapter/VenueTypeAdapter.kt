/*
 * Renders VenueTypeBean categories as outlined labels and highlights the one whose
 * channelClassifyId equals typeId. setSelectItem stores a new id and rebinds every row, so each
 * label is redrawn with either the selected or the plain colors.
 */
package com.welberel.hlj.cloud.venue.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean

class VenueTypeAdapter(list: ArrayList<VenueTypeBean>) : BaseSimpleAdapter<VenueTypeBean>(list) {
  /**
   * Starts empty, so nothing is highlighted before setSelectItem runs, unless a bean's id is also
   * empty.
   */
  private var typeId = ""

  override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
    return inflater.inflate(R.layout.layout_type, parent, false)
  }

  override fun bindView(position: Int, itemView: View, bean: VenueTypeBean) {
    itemView.findViewById<RoundTextView>(R.id.tv_name).setStr(bean.channelClassifyName)

    // Both branches set both the stroke and text colors, because a recycled view would otherwise
    // keep the colors from its previous item.
    if (typeId == bean.channelClassifyId) {
      itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(
        R.color.color_1877C9))
      itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(
        R.color.color_1877C9))
    } else {
      itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(
        R.color.color_CCCCCC))
      itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(
        R.color.color_999999))
    }
  }

  fun setSelectItem(id: String) {
    this.typeId = id
    // A full refresh is used because both the previously selected row and the newly selected row
    // must redraw.
    notifyDataSetChanged()
  }
}
