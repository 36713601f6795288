/*
 * Shows volunteer activity rows: setData swaps in a copy of the given items and redraws, and
 * bindView fills each inflated item_mine_volunteer view from its bean. setService stores one type
 * label that is shared by every row, so changing it redraws the rows already shown.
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
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean

class VolunteerAdapter : BaseSimpleAdapter<VolunteerActivityBean>() {

    private var serviceType: String? = null

    fun setService(type: String) {
        serviceType = type
        // Rows are redrawn only when rows exist; with an empty list the type is just kept for
        // later binds.
        if (itemCount > 0) {
            notifyDataSetChanged()
        }
    }

    fun setData(items: List<VolunteerActivityBean>) {
        list = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.item_mine_volunteer, parent, false)

    override fun bindView(position: Int, view: View, bean: VolunteerActivityBean) {
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
        loadFillet(ivImage, bean.resourcePath, dp2px(4f))
        view.findViewById<TextView>(R.id.tv_name).text = bean.resName
        view.findViewById<TextView>(R.id.tv_duration).text = bean.serviceTime
        // A null type leaves tv_type untouched.
        serviceType?.apply {
            view.findViewById<TextView>(R.id.tv_type).text = this
        }
    }

}
