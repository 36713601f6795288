/*
 * Binds volunteer activity beans to item_volunteer_activity rows through BaseSimpleAdapter, which
 * works on a copy of the list passed in. Each row shows the resource image, the activity name and
 * its service time with an "h" suffix.
 */
package com.welberel.hlj.cloud.user.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean

class IndexVolunteerActivityAdapter(items: List<VolunteerActivityBean>) :
    BaseSimpleAdapter<VolunteerActivityBean>(ArrayList(items)) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_volunteer_activity, parent, false)
    }

    override fun bindView(position: Int, view: View, bean: VolunteerActivityBean) {

        // The radius is computed once per bind and passed as both corner arguments, so the two
        // rounded corners match.
        val radius = dp2px(4f)

        // Only the top corners are rounded
        view.findViewById<ImageView>(R.id.iv_image)
            .loadRoundedCorners(bean.resourcePath, radius, radius)

        view.findViewById<TextView>(R.id.tv_name)
            .text = bean.resName

        view.findViewById<TextView>(R.id.tv_duration)
            .text = "服务时长：" + bean.serviceTime + "h"
    }
}
