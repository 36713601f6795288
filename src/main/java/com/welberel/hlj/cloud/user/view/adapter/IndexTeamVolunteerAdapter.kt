/*
 * Binds team volunteer items to item_volunteer_team rows through BasePageAdapter, which receives a
 * copy of the given list along with the value 1. Each row shows the team picture loaded with a
 * dp2px(4f) corner argument, the team name, a labelled service type and a labelled team size.
 */
package com.welberel.hlj.cloud.user.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean

class IndexTeamVolunteerAdapter(items: List<ItemVolunteerBean>) :
    BasePageAdapter<ItemVolunteerBean>(ArrayList(items), 1) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_volunteer_team, parent, false)
    }

    override fun bindView(position: Int, view: View, record: ItemVolunteerBean) {

        view.findViewById<ImageView>(R.id.iv_avatar)
            .loadFillet(record.profilePicture.toString(), dp2px(4f))

        view.findViewById<TextView>(R.id.tv_name)
            .text = record.teamName.toString()

        view.findViewById<TextView>(R.id.tv_service)
            .text = "服务类型：" + record.serviceTypeName

        view.findViewById<TextView>(R.id.tv_sum)
            .text = "团队人数：" + record.teamNum + "人"
    }
}
