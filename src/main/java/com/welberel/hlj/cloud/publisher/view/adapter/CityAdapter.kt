/*
 * Shows a list of cities where each row has one text view holding the bean's areaName. The base
 * adapter owns the list and calls createItem to inflate the row layout, then bindView to fill in
 * the name.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.CityBean

class CityAdapter(list: ArrayList<CityBean>) : BaseSimpleAdapter<CityBean>(list) {

    var clickPosition = -1

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_city, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: CityBean) {
        itemView.findViewById<TextView>(R.id.tv_city).text = bean.areaName
    }
}
