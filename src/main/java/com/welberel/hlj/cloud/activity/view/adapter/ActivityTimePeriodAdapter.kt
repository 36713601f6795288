/*
 * Lists the time slots of a date, each with its remaining ticket count and a checkbox, and lets at
 * most one slot be checked. setSelect toggles the chosen index and rebinds every row. bindView
 * then ticks the box and tints the text of the matching row only.
 */
package com.welberel.hlj.cloud.activity.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ReserveTimeBean
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.textColor
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import kotlinx.android.synthetic.main.layout_activity_time_period.view.*

/**
 * 可预约表（时间段）
 */
class ActivityTimePeriodAdapter(list: ArrayList<ReserveTimeBean>) : BaseSimpleAdapter<ReserveTimeBean>(list) {

    // A value of -1 means no slot is chosen. Other classes can read this, but only setSelect can
    // change it.
    var selectPosition = -1
        private set

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_activity_time_period, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ReserveTimeBean) {
        itemView.tv_time_period.setStr(bean.timePeriod)
        itemView.tv_ticket.setResStr(R.string.ticket_lave, "${bean.totalNum}")
        if (position == selectPosition) {
            itemView.tv_time_period.textColor(R.color.color_35796D)
            itemView.tv_ticket.textColor(R.color.color_35796D)
            itemView.cb_select.isChecked = true
        } else {
            itemView.tv_time_period.textColor(R.color.color_333333)
            itemView.tv_ticket.textColor(R.color.color_333333)
            itemView.cb_select.isChecked = false
        }
    }

    fun setSelect(position: Int) {
        // Choosing the current slot again clears the choice: 2 then 2 leaves -1, while 2 then 4
        // moves it to 4.
        if (selectPosition == position) {
            selectPosition = -1
        } else {
            selectPosition = position
        }
        // The whole list rebinds because both the old and the new row may need repainting.
        notifyDataSetChanged()
    }

}
