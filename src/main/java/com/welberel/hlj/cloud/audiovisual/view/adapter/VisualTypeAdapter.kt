/*
 * Shows each ListTypeBean as a rounded text chip labeled with its channelClassifyName and
 * highlights exactly one row. bindView compares each row's position with selectPosition to choose
 * the highlight or the grey colors. setSelect moves that index and redraws every row, so the
 * previously highlighted chip returns to grey.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.ListTypeBean
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import java.util.ArrayList

class VisualTypeAdapter(list: ArrayList<ListTypeBean>) : BaseSimpleAdapter<ListTypeBean>(list) {

    /**
     * Starts at 0, so the first row is highlighted before any setSelect call. An index outside the
     * list highlights nothing.
     */
    private var selectPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_type, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ListTypeBean) {
        itemView.findViewById<RoundTextView>(R.id.tv_name).setStr(bean.channelClassifyName)
        if (position == selectPosition) {
            itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(R.color.color_35796D))
            itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(R.color.color_35796D))
        }else{
            itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(R.color.color_CCCCCC))
            itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(R.color.color_999999))
        }

    }

    /**
     * notifyDataSetChanged rebinds all rows rather than only the old and new ones, because the old
     * index is not kept.
     */
    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }
}
