/*
 * Lists areas by orgName and marks one of them as selected. setSelect stores a position and
 * redraws every row. bindView then compares each row's position with the stored one to choose
 * between the selected and unselected text color and icon.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.exts.textColor
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.AreaBean

class AreaAdapter(list: ArrayList<AreaBean>) :
    BaseSimpleAdapter<AreaBean>(list) {

    /**
     * -1 matches no row, so every row uses the unselected style until setSelect is called.
     */
    private var selectPosition = -1

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_area, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: AreaBean) {
        val tvArea: TextView = itemView.findViewById(R.id.tv_area)
        tvArea.text = bean.orgName
        // Both branches set the color and the icon because a recycled row otherwise keeps the
        // style from its previous bind.
        if (selectPosition == position) {
            itemView.findViewById<TextView>(R.id.tv_area).textColor(R.color.color_1877C9)
            itemView.findViewById<ImageView>(R.id.iv_icon)
                .setImageResource(R.mipmap.stations_area_venue)
        } else {
            itemView.findViewById<TextView>(R.id.tv_area).textColor(R.color.color_333333)
            itemView.findViewById<ImageView>(R.id.iv_icon)
                .setImageResource(R.mipmap.stations_area_venue_un)
        }
    }

    /**
     * Takes any value without a range check, so a position outside the list leaves every row
     * unselected. notifyDataSetChanged rebinds all rows, which removes the highlight from the row
     * that was selected before.
     */
    fun setSelect(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }
}
