/*
 * Binds each activity in a paged list into a card built from layout_activity, showing the poster,
 * title, time range, address, view count and a reserve button. The base paging adapter calls
 * createItem for each new row and bindView with that row's bean. The button's look follows the
 * bean's bookable value, and tapping it opens the activity's detail screen by resId.
 */
package com.welberel.hlj.cloud.activity.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.exts.setActivityStatus
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import kotlinx.android.synthetic.main.layout_activity.view.*

/**
 * 活动列表
 */
class ActivityListAdapter(list: ArrayList<ActivityBean>) : BasePageAdapter<ActivityBean>(list) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_activity, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ActivityBean) {
        // The safe call skips the poster when the view is absent; otherwise corners are rounded by
        // 4dp converted to pixels.
        itemView.iv_poster?.loadFillet(bean.resourcePath, dp2px(4f))
        itemView.tv_title.setStr(bean.resName)
        // Start and end are joined with a tilde into one argument for activity_time, so a start of
        // A and an end of B give "A~B".
        itemView.tv_time.setResStr(R.string.activity_time, "${bean.startTime}~${bean.endTime}")
        itemView.tv_address.setResStr(R.string.activity_address, bean.address)
        itemView.tv_scan.setStr(bean.views)
        //预约按钮状态
        itemView.tv_now_reserve.setActivityStatus(bean.bookable)
        //点击立即预约、抢票按钮
        itemView.tv_now_reserve.setOnClickListener {
            //跳转活动详情
            Jumper.startActivityDetailActivity(bean.resId)
        }

    }

}
