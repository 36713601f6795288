/*
 * Shows a bottom sheet for picking a city and opening the web page of one of its sites. Setup
 * sizes the window, requests location permissions and puts the reported district in a label.
 * Loading fetches the letter-grouped city list. Picking a city asks the view model for that city's
 * sites. City-level sites become tappable labels in a linear container and the rest fill a
 * two-column grid, both opening the stored publish path in a web view.
 */
package com.welberel.hlj.cloud.publisher.view.activity

import android.Manifest
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.forEach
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
import com.welberel.hlj.cloud.publisher.domain.CityBean
import com.welberel.hlj.cloud.publisher.domain.LetterBean
import com.welberel.hlj.cloud.publisher.modle.HomeViewModel
import com.welberel.hlj.cloud.publisher.view.adapter.AreaAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.ProvinceLetterAdapter
import kotlinx.android.synthetic.main.activity_switch_city.*
import kotlin.math.roundToInt

class SwitchCityActivity : BaseActivity() {
    companion object {
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, SwitchCityActivity::class.java)
        }
    }

    private val viewModel: HomeViewModel by viewModels()
    /**
     * Set to the position of the most recently picked city in the letter list.
     */
    private var oldposition = -1
    override fun getLayoutId() = R.layout.activity_switch_city
    override fun initView() {
        val wl = window.attributes
        val width: Int = ScreenUtils.getScreenWidth(this)
        val height: Int = ScreenUtils.getScreenHeight(this)
        wl.width = width
        // The window is full screen width and 70% of screen height, anchored to the bottom; on a
        // 2000-pixel-tall screen that is 1400 pixels.
        wl.height = (height * 0.7).roundToInt()
        wl.gravity = Gravity.BOTTOM
        window.attributes = wl
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Location starts only when the result reports every requested permission granted;
        // otherwise the label keeps its text.
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            result.isGranted { allGranted ->
                if (allGranted) {
                    LocationHelp.getInstance().startLocation()
                }
            }
        }.launch(permissions)
        // Each reported location writes its district into the label.
        LocationHelp.getInstance().location({
            location_city.text = it.district
        })
    }

    override fun initListener() {
        tv_title.setOnClickListener { finish() }
        // Both observers skip results whose curPageData is null, so such a result leaves the shown
        // lists as they were.
        observe(viewModel.cityList, { bean ->
            bean.curPageData?.also {
                showData(it)
            }
        })
        observe(viewModel.citySiteList, { bean ->
            bean.curPageData?.also {
                showSiteData(it)
            }
        })
    }

    private fun showSiteData(list: java.util.ArrayList<AreaBean>) {
        val gridLayoutManager = GridLayoutManager(this, 2)
        rv_area_list.layoutManager = gridLayoutManager
        //添加热点
        ll.removeAllViews()
        // Clearing ll first keeps repeated site loads from stacking labels; only ORG_LEVEL_CITY
        // entries become labels, and the heading appears only if at least one exists.
        list?.forEach {
            if (it.orgLevel.equals("ORG_LEVEL_CITY")) {
                tv_all_city_text.visibility = View.VISIBLE
                val view = LayoutInflater.from(this).inflate(R.layout.layout_textview, null, false)
                view.findViewById<TextView>(R.id.tv_city_venue).text = it.orgName
                view.tag = it.sitePublishPath
                ll.addView(view)
            }
        }
        // Each click handler reads the tag captured before it, so it opens the path stored on that
        // row; tags are set in the loop above, and a missing path opens the web view with an empty
        // path.
        ll.forEach {
            val tag = it.tag
            it.setOnClickListener {
                Jumper.startWebViewActivity((tag as String?) ?: "")
            }
        }
        //移除热点
        val arrayList = ArrayList<AreaBean>()
        // The grid gets exactly the entries the loop above skipped, so each site appears in one
        // place only.
        list?.forEach {
            if (it.orgLevel != "ORG_LEVEL_CITY") {
                arrayList.add(it)
            }
        }

        val areaAdapter = AreaAdapter(arrayList)
        rv_area_list.adapter = areaAdapter
        // Marks the tapped cell as selected before opening its page; a null path opens an empty
        // one.
        areaAdapter.setItemClick { position, areaData ->
            areaAdapter.setSelect(position)
            Jumper.startWebViewActivity(areaData.sitePublishPath ?: "")

        }
    }

    override fun loadData() {
        // Only the city list is requested at start; site lists follow a city pick.
        viewModel.cityNewList()
    }

    private fun showData(list: java.util.ArrayList<LetterBean>) {
        // 创建布局管理
        val layoutManager = LinearLayoutManager(this)
        // 给 RecyclerView 添加布局管理器
        rv_city_list.layoutManager = layoutManager
        val dslAdapter = ProvinceLetterAdapter(this, list)
        // 给 RecyclerView 设置适配器
        rv_city_list.adapter = dslAdapter
        // The first callback handles a pick: it hides the heading, requests sites by area code
        // (the !! throws if areaCode is null) and shows the name, and position -1 stops before any
        // row lookup. The second clears the selection in the nested grid of the row at that
        // position.
        dslAdapter.setItemClickListener({ data: CityBean, position: Int ->
            tv_all_city_text.setGone()
            oldposition = position
            viewModel.citySiteList(data.areaCode!!)
            tv_current_city.text = data.areaName
            if (position == -1) {
                return@setItemClickListener
            }
            // findViewByPosition returns null for rows not laid out, so the nested list is hidden
            // only when that row is on screen.
            layoutManager.findViewByPosition(position)?.apply {
                (findViewById<RecyclerView>(R.id.rv_area_list)).setGone()
            }
        }, { position ->
            if (position == -1) return@setItemClickListener
            layoutManager.findViewByPosition(position)?.apply {
                (findViewById<RecyclerView>(R.id.rv_area_list))?.apply {
                    (adapter as AreaAdapter).setSelect(-1)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location helper started during setup.
        LocationHelp.getInstance().onDestroy()
    }
}
