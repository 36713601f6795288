/*
 * Shows a list of activities where each row displays only a poster. The base adapter holds the
 * list and calls createItem and then bindView for each row. createItem inflates the row layout,
 * and bindView loads the bean's h5Img through loadFillet with 4dp converted to pixels.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.ActivityNewBean

class ActivityReserveAdapter(list: ArrayList<ActivityNewBean>) :
    BaseSimpleAdapter<ActivityNewBean>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_activity_reserve, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ActivityNewBean) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        ivPoster.loadFillet(bean.h5Img, 4f.dp2px())
    }

}
