/*
 * Shows administrative regions grouped by initial letter. Each row holds a letter, a horizontal
 * list of cities and a two-column grid of sites for the tapped city. Tapping a city fills that
 * row's grid from the city's siteInfoList. Tapping a site marks it selected and opens its
 * sitePublishPath in a web view. The outer callbacks set through setItemClickListener receive the
 * row position stored by the previous tap, or -1 before any tap.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.AreaBean
import com.welberel.hlj.cloud.publisher.domain.CityBean
import com.welberel.hlj.cloud.publisher.domain.LetterBean

/**
 * 行政区字母适配器
 *
 * @property context Context
 */
class ProvinceLetterAdapter(val context: Context, list: ArrayList<LetterBean>) :
    BaseSimpleAdapter<LetterBean>(list) {
    /**
     * Row position of the last site tap, passed to areaItemClick on the next one; it stays -1
     * until a site is tapped.
     */
    private var oldPosition = -1
    internal var oldCityPosition = -1
    internal var cityItemClick: ((city: CityBean, oldPosition: Int) -> Unit)? =
        null
    private var areaItemClick: ((oldPosition: Int) -> Unit)? = null


    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_city_letter, parent, false)
    }


    override fun bindView(position: Int, itemView: View, bean: LetterBean) {
        itemView.findViewById<TextView>(R.id.tv_letter).text = bean.initial
        // A null areaList leaves the row showing only its letter; otherwise fresh city and site
        // adapters are built on every bind, and cList is the backing list the site grid reads
        // from.
        bean.areaList?.let { list ->
            val manager = LinearLayoutManager(itemView.context)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            itemView.findViewById<RecyclerView>(R.id.rv_city_list).layoutManager = manager
            val cityAdapter = CityAdapter(list)
            itemView.findViewById<RecyclerView>(R.id.rv_city_list).adapter = cityAdapter

            val cList: ArrayList<AreaBean> =
                arrayListOf<AreaBean>()
            itemView.findViewById<RecyclerView>(R.id.rv_area_list)
                .setLayoutManager(GridLayoutManager(itemView.context, 2))

            val areaAdapter: AreaAdapter =
                AreaAdapter(cList)
            itemView.findViewById<RecyclerView>(R.id.rv_area_list)
                .setAdapter(areaAdapter)


            cityAdapter.setItemClick { p, city ->
                cityAdapter.clickPosition = p
                // The callback gets the previous row before oldCityPosition is overwritten: a
                // first tap in row 2 passes -1, and a later tap in row 5 passes 2. oldCityPosition
                // stores the letter row, not the city index p.
                cityItemClick?.invoke(city, oldCityPosition)
                oldCityPosition = position
                // A null siteInfoList changes nothing, while an empty one hides the site grid.
                city.siteInfoList?.let {
                    if (it.isNotEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.rv_area_list).setVisibility()
                        cList.clear()
                        cList.addAll(it)
                        // The selection is reset to -1 because the grid now shows a different
                        // city's sites.
                        areaAdapter.setSelect(-1)
                        areaAdapter.notifyDataSetChanged()
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.rv_area_list).setGone()
                    }
                }
            }

            areaAdapter.setItemClick { p, area ->
                areaItemClick?.invoke(oldPosition)
                oldPosition = position
                areaAdapter.setSelect(p)
                // A null sitePublishPath is passed on as an empty string.
                Jumper.startWebViewActivity(area.sitePublishPath.orEmpty())
            }
        }
    }

    fun setItemClickListener(
        cityItemClick: (city: CityBean, position: Int) -> Unit,
        areaItemClick: (position: Int) -> Unit,
    ) {
        this.cityItemClick = cityItemClick
        this.areaItemClick = areaItemClick
    }
}
