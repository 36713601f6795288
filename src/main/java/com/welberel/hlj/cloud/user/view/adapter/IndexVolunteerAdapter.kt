/*
 * Shows individual volunteers in item_volunteer_personal rows with a circular avatar, a name and a
 * service type, and each text has a fixed label prefix. The adapter holds BaseSimpleAdapter's
 * default contents until setData supplies a list.
 */
package com.welberel.hlj.cloud.user.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean

class IndexVolunteerAdapter : BaseSimpleAdapter<ItemVolunteerBean>() {

    fun setData(items: List<ItemVolunteerBean>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // setData is called again; notifyDataSetChanged then rebinds every row.
        list = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun createItem(
        inflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): View = inflater.inflate(R.layout.item_volunteer_personal, parent, false)

    override fun bindView(position: Int, view: View, bean: ItemVolunteerBean) {

        view.findViewById<ImageView>(R.id.iv_avatar)
            .loadCircle(bean.profilePicture)
        view.findViewById<TextView>(R.id.tv_name).text = "姓名：" + bean.volunteerName
        view.findViewById<TextView>(R.id.tv_service).text = "服务类型：" + bean.serviceTypeName
    }
}
