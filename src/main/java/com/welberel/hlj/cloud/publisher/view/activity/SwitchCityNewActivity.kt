/*
 * Shows a bottom sheet for picking a city and district and opening the web pages of the sites
 * listed under them. Three view-model lists drive it: the city-change list feeds the city and
 * district tag rows and three site panels, the city list fills a lettered list, and tapping an
 * entry there loads its sites into a row list and an area grid. The fields cityId and areaId hold
 * the current choice: loadData and each tag tap send both to cityChangeNewList, and the reply
 * comes back through showChangguanList, which reads them to decide whether to rebuild the tags or
 * only refresh the panels. Location permission is requested while the view is set up and, once
 * granted, the located district is shown as text.
 */
package com.welberel.hlj.cloud.publisher.view.activity

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.isGranted
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.location.LocationHelp
import com.welberel.hlj.cloud.publisher.domain.AreaBean
import com.welberel.hlj.cloud.publisher.domain.BaseAddressBean
import com.welberel.hlj.cloud.publisher.domain.LetterBean
import com.welberel.hlj.cloud.publisher.domain.citySiteListBean
import com.welberel.hlj.cloud.publisher.domain.distritListBean
import com.welberel.hlj.cloud.publisher.modle.HomeViewModel
import com.welberel.hlj.cloud.publisher.view.adapter.AreaAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.ProvinceLetterAdapter
import com.welberel.hlj.cloud.publisher.view.tagflowlayout.FlowLayout
import com.welberel.hlj.cloud.publisher.view.tagflowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_switch_new_city.*
import kotlin.math.roundToInt

class SwitchCityNewActivity : BaseActivity() {

    private val viewModel: HomeViewModel by viewModels()
    /**
     * Set to the position of the last tapped entry in the lettered list.
     */
    private var oldposition = -1
    /**
     * Code of the chosen city; empty until the first city-change reply sets it to the first city's
     * code, then replaced on each city tag tap.
     */
    var cityId = ""
    /**
     * Code of the chosen district; empty means the city's first district is shown. Cleared on each
     * city tap and set on each district tap.
     */
    var areaId = ""


    override fun getLayoutId(): Int = R.layout.activity_switch_new_city
    override fun initView() {
        // Full width, 70% of the screen height, anchored to the bottom
        val params: WindowManager.LayoutParams = window.attributes
        params.width = ScreenUtils.getScreenWidth(this)
        params.height = (ScreenUtils.getScreenHeight(this) * 0.7).roundToInt()
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)

        // Registering and launching in one step means the prompt appears each time initView runs;
        // location starts only when the callback reports a grant, so a refusal leaves the location
        // text unchanged.
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            it.isGranted { granted ->
                if (granted) {
                    LocationHelp.getInstance().startLocation()
                }
            }
        }.launch(permissions)

        // The callback writes the located district, not the city, into the location text.
        LocationHelp.getInstance().location({
            findViewById<TextView>(R.id.location_city).text = it.district
        })

        tv_qz_province.setOnClickListener {
            Jumper.startWebViewActivity("https://www.portal.example/app/")
        }
    }

    override fun initListener() {
        tv_title.setOnClickListener {
            finish()
        }
        // Each of the three observers skips a reply whose curPageData is null.
        observe(this, viewModel.cityList) {
            it.curPageData?.let {
                showData(it)
            }
        }
        observe(this, viewModel.citySiteList) {
            it.curPageData?.let {
                showSiteData(it)
            }
        }
        observe(this, viewModel.cityChangeList) {
            it.curPageData?.let {
                showChangguanList(it)
            }
        }
    }

    /**
     * The district tag adapter is rebuilt, with its first tag selected, only while areaId is
     * empty, that is after a city change; a reply caused by a district tap keeps the existing tags
     * and their selection.
     */
    fun showDqList(data: List<distritListBean>) {
        val mInflater = LayoutInflater.from(this@SwitchCityNewActivity)
        if (TextUtils.isEmpty(areaId)) {
            flow_dq.adapter = object : TagAdapter<distritListBean>(data) {
                override fun getView(parent: FlowLayout?, position: Int, t: distritListBean?): View {
                    val tv = mInflater.inflate(
                        R.layout.changguan_tv, flow_city, false
                    ) as TextView
                    tv.text = t?.areaName
                    return tv
                }
            }
            flow_dq.adapter.setSelectedList(intArrayOf(0))
        }

        // The listener is set again on every call, so a tap position always indexes the newest
        // data.
        flow_dq.setOnTagClickListener { view, position, parent ->
            areaId = data[position].areaCode!!
            // Keeps the current city and reloads with the tapped district; the reply takes the
            // else branch of showChangguanList.
            viewModel.cityChangeNewList(cityId, areaId)
            return@setOnTagClickListener true
        }

    }


    /**
     * The city tag adapter is built only before any city is chosen, so later replies leave the
     * city tags and their selection as they are.
     */
    fun showChangguanList(data: List<BaseAddressBean>) {
        val mInflater = LayoutInflater.from(this@SwitchCityNewActivity)
        if (TextUtils.isEmpty(cityId)) {
            flow_city.adapter = object : TagAdapter<BaseAddressBean>(data) {
                override fun getView(parent: FlowLayout?, position: Int, t: BaseAddressBean?): View {
                    val tv = mInflater.inflate(
                        R.layout.changguan_tv, flow_city, false
                    ) as TextView
                    tv.text = t?.areaName
                    return tv
                }
            }

        }

        // An empty cityId means no city has been picked yet, so the first city and its first
        // district fill every list and become the choice; after that the lists are rebuilt from
        // the matching entry instead.
        if (TextUtils.isEmpty(cityId)) {
            data[0].districtList?.let {
                showDqList(it)
                it[0].districtSiteList?.let { showQxList(it) }
                it[0].grassrootsSiteList?.let { showJczdList(it) }
            }
            data[0].citySiteList?.let {
                showSzList(it)
            }
            flow_city.adapter.setSelectedList(intArrayOf(0))
            // The first city is the one shown, so a district tapped next is looked up in it.
            cityId = data[0].areaCode ?: ""
        } else {
            // Each city whose code matches cityId is redrawn; if none matches, the panels keep
            // their old content. With areaId empty the first district's sites are shown, otherwise
            // those of the district with that code, e.g. a tap on a city's third district shows
            // that district's two site lists.
            data.forEach {
                if (it.areaCode == cityId) {
                    showDqList(it.districtList!!)
                    showSzList(it.citySiteList ?: ArrayList())
                    if (TextUtils.isEmpty(areaId)) {
                        showJczdList(it.districtList!![0].grassrootsSiteList!!)
                        showQxList(it.districtList!![0].districtSiteList!!)
                    } else {
                        it.districtList?.forEach { areabean ->
                            if (areabean.areaCode == areaId) {
                                showJczdList(areabean.grassrootsSiteList!!)
                                showQxList(areabean.districtSiteList!!)
                            }
                        }
                    }
                }
            }
        }

        // Clearing the district makes the reply show the new city's first district and lets
        // showDqList rebuild its tags.
        flow_city.setOnTagClickListener { view, position, parent ->
            areaId = ""
            cityId = data[position].areaCode!!
            viewModel.cityChangeNewList(cityId, "")
            return@setOnTagClickListener true
        }

    }

    /**
     * Clears ll_show_qxz and adds one row per site, labelled with orgName and opening
     * sitePublishPath in a web view; an empty list leaves the container empty.
     */
    fun showQxList(list: ArrayList<citySiteListBean>) {
        ll_show_qxz.removeAllViews()
        if (list.isEmpty()) {
            return
        }
        for (dqbean in list) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_sz_tv, ll_show_sz, false)
            view.findViewById<TextView>(R.id.tv_sz).text = dqbean.orgName
            view.setOnClickListener {
                Jumper.startWebViewActivity(dqbean.sitePublishPath!!)
            }
            ll_show_qxz.addView(view)
        }
    }

    /**
     * Works like showQxList but fills ll_show_jczd, fed from the district's grassrootsSiteList.
     */
    fun showJczdList(list: ArrayList<citySiteListBean>) {
        ll_show_jczd.removeAllViews()
        if (list.isEmpty()) {
            return
        }
        for (dqbean in list) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_sz_tv, ll_show_sz, false)
            view.findViewById<TextView>(R.id.tv_sz).text = dqbean.orgName
            view.setOnClickListener {
                Jumper.startWebViewActivity(dqbean.sitePublishPath!!)
            }
            ll_show_jczd.addView(view)
        }
    }


    /**
     * Fills ll_show_sz from the city's citySiteList; a city with no such list is passed in as an
     * empty list, which just clears the rows.
     */
    private fun showSzList(list: ArrayList<citySiteListBean>) {
        ll_show_sz.removeAllViews()
        if (list.isEmpty()) {
            return
        }
        for (dqbean in list) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_sz_tv, ll_show_sz, false)
            view.findViewById<TextView>(R.id.tv_sz).text = dqbean.orgName
            view.setOnClickListener {
                Jumper.startWebViewActivity(dqbean.sitePublishPath!!)
            }
            ll_show_sz.addView(view)
        }
    }

    /**
     * Splits the sites by orgLevel: ORG_LEVEL_CITY entries become rows in ll and make
     * tv_all_city_text visible, all others go into a two-column grid. For one city-level entry and
     * three others, ll gets one row and the grid three cells.
     */
    private fun showSiteData(list: ArrayList<AreaBean>) {
        val gridLayoutManager = GridLayoutManager(this, 2)
        rv_area_list.layoutManager = gridLayoutManager
        ll.removeAllViews()
        list?.let {
            it.forEach {
                if (it.orgLevel == "ORG_LEVEL_CITY") {
                    tv_all_city_text.visibility = View.VISIBLE
                    val itemView: View =
                        LayoutInflater.from(this).inflate(R.layout.layout_textview, null, false)
                    itemView.findViewById<TextView>(R.id.tv_city_venue).text = it.orgName
                    // The path is kept in the tag so the listeners attached below can read it
                    // back.
                    itemView.tag = it.sitePublishPath
                    ll.addView(itemView)
                }
            }
        }
        // A row whose tag is null opens an empty path.
        ll.forEachIndexed { index, child ->
            val tag = child.tag
            ll.getChildAt(index).setOnClickListener {
                Jumper.startWebViewActivity((tag as String?) ?: "")
            }
        }

        val areaList = ArrayList<AreaBean>()
        list.forEach {
            if (it.orgLevel != "ORG_LEVEL_CITY") {
                areaList.add(it)
            }
        }
        val adapter = AreaAdapter(areaList)
        rv_area_list.adapter = adapter
        // Marks the tapped cell as selected before opening its page.
        adapter.setItemClick { position, bean ->
            adapter.setSelect(position)
            Jumper.startWebViewActivity(bean.sitePublishPath.orEmpty())
        }
    }

    companion object {
        /**
         * The intent carries no extras, so the screen always starts with an empty city and
         * district.
         */
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, SwitchCityNewActivity::class.java)
        }
    }

    /**
     * On first load both ids are empty, so the reply takes the first-city, first-district path in
     * showChangguanList.
     */
    override fun loadData() {
        viewModel.cityChangeNewList(cityId, areaId)

    }

    /**
     * Fills the lettered list. A tap requests that city's site list, whose reply is handled by
     * showSiteData, writes the city name, and hides the nested grid of that row if the row is on
     * screen.
     */
    private fun showData(list: ArrayList<LetterBean>) {
        val linearLayoutManager = LinearLayoutManager(this)
        rv_city_list.layoutManager = linearLayoutManager
        val myAdapter = ProvinceLetterAdapter(this, list)
        rv_city_list.adapter = myAdapter
        myAdapter.setItemClickListener({ bean, position ->
            tv_all_city_text.setGone()
            oldposition = position
            viewModel.citySiteList(bean.areaCode!!)

            tv_current_city.text = bean.areaName
            if (position != -1) {
                linearLayoutManager.findViewByPosition(position)?.let {
                    it.findViewById<RecyclerView>(R.id.rv_area_list).run { setGone() }
                }
            }
        }, {
            // The second callback clears the selection in the nested grid of the given row; rows
            // off screen are skipped because findViewByPosition returns null for them.
            if (it != -1) {
                val findViewByPosition = linearLayoutManager.findViewByPosition(it)
                val rvView = findViewByPosition?.findViewById<RecyclerView>(R.id.rv_area_list)
                if (rvView != null) {
                    (rvView.adapter as AreaAdapter).setSelect(-1)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location helper that the permission callback may have started.
        LocationHelp.getInstance().onDestroy()
    }

}
