/*
 * Turns each CityVenueBean in a paged list into one city card. createItem inflates the card
 * layout, and bindView fills the poster, city name and five counters from the bean each time a
 * position is bound. Recycled item views are fully overwritten, because every field is set on each
 * bind.
 */
package com.welberel.hlj.cloud.stations.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.stations.bean.CityVenueBean
import com.welberel.hlj.cloud.stations.component.StationsDataView

class CityVenueAdapter(list: ArrayList<CityVenueBean>) :
    BasePageAdapter<CityVenueBean>(list) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        // Passing the parent with false lets the layout's own params apply without attaching the
        // view here.
        return inflater.inflate(R.layout.layout_city_venue_data, parent, false)
    }

    /**
     * A null counter on the bean is shown as 0, so a city with missing figures still renders a
     * full card.
     */
    override fun bindView(position: Int, itemView: View, bean: CityVenueBean) {
        // Both corner arguments are 4dp converted to pixels for the current screen density.
        itemView.findViewById<ImageView>(R.id.iv_city_poster)
            .loadRoundedCorners(bean.cityImgPath, dp2px(4F), dp2px(4F))
        itemView.findViewById<StationsDataView>(R.id.stations_city_news).setData(bean.newsNum ?: 0)
        itemView.findViewById<StationsDataView>(R.id.stations_city_venue)
            .setData(bean.venueNum ?: 0)
        itemView.findViewById<StationsDataView>(R.id.stations_city_activity)
            .setData(bean.activityNum ?: 0)
        itemView.findViewById<StationsDataView>(R.id.stations_city_training)
            .setData(bean.trainNum ?: 0)
        itemView.findViewById<StationsDataView>(R.id.stations_city_digital_res)
            .setData(bean.resSize ?: 0)
        itemView.findViewById<TextView>(R.id.tv_city_name).setStr(bean.areaName)
    }
}
