/*
 * Renders course category chips and outlines the one whose id matches the stored selection.
 * setSelectItem stores a new id and redraws every chip, so both the old and the new chip change.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

import java.util.ArrayList

class CourseTypeAdapter(list: ArrayList<CourseTypeBean>) :
    BaseSimpleAdapter<CourseTypeBean>(list) {

    /**
     * Each bean's channelClassifyId is compared against this id. Every chip with an equal id is
     * highlighted, so duplicate ids light up together.
     */
    private var typeId: String = ""

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_type, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: CourseTypeBean) {
        itemView.findViewById<RoundTextView>(R.id.tv_name)
            .setStr(bean.channelClassifyName)

        // Each branch sets both the stroke and the text colour, so a recycled chip keeps no colour
        // from its previous binding.
        if (typeId == bean.channelClassifyId) {
            itemView.findViewById<RoundTextView>(R.id.tv_name)
                .setStrokeColor(itemView.resources.getColor(R.color.color_1877C9))
            itemView.findViewById<RoundTextView>(R.id.tv_name)
                .setTextColor(itemView.resources.getColor(R.color.color_1877C9))
        } else {
            itemView.findViewById<RoundTextView>(R.id.tv_name)
                .setStrokeColor(itemView.resources.getColor(R.color.color_CCCCCC))
            itemView.findViewById<RoundTextView>(R.id.tv_name)
                .setTextColor(itemView.resources.getColor(R.color.color_999999))
        }
    }

    fun setSelectItem(typeId: String) {
        this.typeId = typeId
        // A full redraw is used because the position of the previously selected chip is not
        // stored.
        notifyDataSetChanged()
    }

}
