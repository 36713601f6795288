/*
 * Shows the bookable dates as a row of week/day cells with one cell highlighted. selectPosition
 * starts at 0, so the first date is highlighted before any tap. setSelect moves the highlight, and
 * bindView repaints each cell by comparing its position to selectPosition.
 */
package com.welberel.hlj.cloud.activity.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ReserveBean
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.textColor
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import kotlinx.android.synthetic.main.layout_activity_session.view.*

/**
 * 可预约表（日期）
 */
class ActivitySessionAdapter(list: ArrayList<ReserveBean>) : BaseSimpleAdapter<ReserveBean>(list) {

    private var selectPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_activity_session, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ReserveBean) {
        itemView.tv_week.setStr(bean.week)
        itemView.tv_day.setStr(bean.day)
        // The selected cell gets white text on a color_35796D background, and every other cell
        // gets color_35796D text on color_AFD7FC.
        if (position == selectPosition) {
            itemView.tv_week.textColor(R.color.white)
            itemView.tv_day.textColor(R.color.white)
            itemView.layout_item.setBackgroundColor(itemView.resources.getColor(R.color.color_35796D))
        } else {
            itemView.tv_week.textColor(R.color.color_35796D)
            itemView.tv_day.textColor(R.color.color_35796D)
            itemView.layout_item.setBackgroundColor(itemView.resources.getColor(R.color.color_AFD7FC))
        }
    }

    fun setSelect(position: Int) {
        // The old position is refreshed before it is overwritten so its cell repaints as
        // unselected. Only the two affected rows rebind: moving from 0 to 3 redraws rows 0 and 3.
        notifyItemChanged(selectPosition)
        selectPosition = position
        notifyItemChanged(position)
    }


}
