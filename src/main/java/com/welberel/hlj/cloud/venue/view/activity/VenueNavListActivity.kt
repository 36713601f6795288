/*
 * Shows a paged two-column grid of venues that can be filtered by area, venue type or booking
 * status and re-sorted from a drop-down. The three tabs share one horizontal tag strip and one
 * adapter: switching tabs refills the strip from that tab's source list and restores its saved id,
 * and tapping a tag stores the id for the active tab and restarts paging. The view model delivers
 * cities, venue types and venue pages through observers registered in initListener, and loadData
 * issues the requests. pageNumber is shared state: a value of 1 means a fresh load with the
 * full-screen loading view and empty view, while higher values mean a load-more handled by the
 * refresh footer.
 */
package com.welberel.hlj.cloud.venue.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.CityListBean
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import com.welberel.hlj.cloud.publisher.domain.VenueBean
import com.welberel.hlj.cloud.publisher.domain.VenueListBean
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean
import com.welberel.hlj.cloud.venue.model.VenueViewModel
import com.welberel.hlj.cloud.venue.view.adapter.VenueNavListAdapter
import com.welberel.hlj.cloud.venue.view.adapter.VenueTypeAdapter
import kotlinx.android.synthetic.main.activity_venue_nav_list.*

class VenueNavListActivity : BaseActivity() {

    private val viewModel: VenueViewModel by viewModels()

    private val sortDialog: DropDownDialog by lazy { DropDownDialog() }

    // Active tab: 0 area, 1 type, 2 status. It picks the source list in addTypeTagData and which
    // filter id a tag click overwrites.
    private var venueTagType = 0
    // An empty id matches the catch-all entry at the head of each tag list, so it means no filter
    // on that field.
    private var cityId = ""
    private var typeId = ""
    private var stateId = ""
    // Holds the code chosen in the sort dialog; "0" is the code of the first option set in
    // sortList.
    internal var sortId = "0"
    private var pageNumber = 1

    // Per-tab tag sources. typeList is the only list the tag adapter shows, and it is refilled by
    // copying from one of these.
    private val cityList = ArrayList<VenueTypeBean>()
    private val venueTypeList = ArrayList<VenueTypeBean>()
    private val stateList = ArrayList<VenueTypeBean>()
    private val typeList = ArrayList<VenueTypeBean>()
    private val typeAdapter by lazy { VenueTypeAdapter(typeList) }

    private val venueList = ArrayList<VenueBean>()
    private val adapter by lazy { VenueNavListAdapter(venueList) }

    override fun initView() {
        // Fits the banner to the screen width at 16:9 with integer division, e.g. a width of 1080
        // gives 1080 * 9 / 16 = 607 px of height.
        iv_banner.layoutParams = iv_banner.layoutParams.apply {
            width = ScreenUtils.getScreenWidth(this@VenueNavListActivity)
            height = (ScreenUtils.getScreenWidth(this@VenueNavListActivity) * 9) / 16
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the log call on every resume, not just the first time the screen opens.
        viewModel.saveLog(
            "2",
            "CHANNEL_VENUE",
            ""
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_venue_nav_list
    }

    override fun initData() {
        showLoading()
        // Each source gets its empty-id catch-all entry first, so the city and type results
        // appended later always follow it.
        cityList.add(allType())
        venueTypeList.add(allType())
        venueStateList()
        sortList()
        rv_type_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        rv_type_list.adapter = typeAdapter
        // Stores the tapped id into the filter for the active tab, then reloads from page one with
        // all current filters.
        typeAdapter.setItemClick { _, bean ->
            typeAdapter.setSelectItem(bean.channelClassifyId)
            when (venueTagType) {
                0 -> cityId = bean.channelClassifyId
                1 -> typeId = bean.channelClassifyId
                2 -> stateId = bean.channelClassifyId
            }
            loadFistList()
        }

        rv_venue_list.layoutManager = GridLayoutManager(this, 2)
        rv_venue_list.adapter = adapter
        adapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
        }

        // Even positions are the left column and get a 2 dp right gap; odd positions are the right
        // column and get 10 dp.
        rv_venue_list.setItemOffsets { position, outRect ->
            if (position % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
    }

    override fun initListener() {
        setBack()

        observe(this, viewModel.cityList, ::showCityList)
        observe(this, viewModel.venueTypeList, ::showType)
        observe(this, viewModel.venueList, ::showList)
        // Rolling back a failed load-more lets the next scroll request the same page again; a
        // failed first page leaves pageNumber at 1.
        observe(this, viewModel.listFailure) {
            finishLoading()
            if (pageNumber > 1) pageNumber--
        }

        layout_refresh.setOnLoadMoreListener {
            // The page is bumped before the request. If the request fails, finishLoading still
            // only closes the footer, because pageNumber is no longer 1, and the page is rolled back.
            pageNumber++
            loadList()
        }

        tv_area.setOnClickListener {
            tv_area.isSelected = true
            tv_type.isSelected = false
            tv_status.isSelected = false
            addTypeTagData(0)
        }

        tv_type.setOnClickListener {
            tv_area.isSelected = false
            tv_type.isSelected = true
            tv_status.isSelected = false
            addTypeTagData(1)
        }

        tv_status.setOnClickListener {
            tv_area.isSelected = false
            tv_type.isSelected = false
            tv_status.isSelected = true
            addTypeTagData(2)
        }

        tv_sort.setOnClickListener {
            // The select callback is registered again on every tap before the dialog opens, and
            // picking an option restarts paging with the new sort code.
            sortDialog.onSelect { name, code ->
                tv_sort.text = name
                sortId = code
                loadFistList()
            }.show(this)
        }

        tv_map.setOnClickListener {
            Jumper.startVenueMapActivity()
        }
    }

    // Only fires the three requests; the results arrive later through the observers set in
    // initListener.
    override fun loadData() {
        viewModel.cityList()
        viewModel.venueType()
        loadList()
    }

    // 加载首页
    internal fun loadFistList() {
        // Resets the no-more-data footer and empties the grid so stale results are not shown while
        // page one loads.
        showLoading()
        pageNumber = 1
        layout_refresh.resetNoMoreData()
        venueList.clear()
        adapter.notifyDataSetChanged()
        loadList()
    }

    // 加载列表
    private fun loadList() {
        // Sends all four filters together, so a change to one keeps the ids chosen on the other
        // tabs.
        viewModel.venueList(cityId, typeId, stateId, sortId, pageNumber)
    }

    private fun showCityList(bean: CityListBean) {
        // Appends cities after the catch-all entry. The strip is refreshed only if the area tab is
        // active; otherwise addTypeTagData picks the cities up on the next switch.
        bean.curPageData.notNullOrEmpty {
            it.forEach { city ->
                val bean = VenueTypeBean()
                bean.channelClassifyId = city.areaCode ?: ""
                bean.channelClassifyName = city.areaName
                cityList.add(bean)
            }
            if (venueTagType == 0) {
                typeList.clear()
                typeList.addAll(cityList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showType(list: ArrayList<VenueTypeBean>) {
        list.notNullOrEmpty {
            venueTypeList.addAll(it)
            // 当前为类型标签时刷新标签列表
            if (venueTagType == 1) {
                typeList.clear()
                typeList.addAll(venueTypeList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showList(bean: VenueListBean) {
        // A non-empty page replaces the grid on page one and is appended after that. A null or
        // empty page marks the footer as having no more data.
        bean.curPageData.notNullOrEmpty({
            if (pageNumber == 1) {
                venueList.clear()
            }
            venueList.addAll(it)
            adapter.notifyDataSetChanged()
        }, {
            layout_refresh.finishLoadMoreWithNoMoreData()
        })
        finishLoading()
    }

    // Page one closes the full-screen loading and updates the empty view, while later pages only
    // close the load-more footer.
    private fun finishLoading() {
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    // Shows the no-data text in place of the grid whenever the venue list is empty.
    private fun isNotData() {
        if (venueList.isEmpty()) {
            setVisibility(tv_no_data)
            setGone(rv_venue_list)
        } else {
            setGone(tv_no_data)
            setVisibility(rv_venue_list)
        }
    }

    // Swaps the strip's source and restores the id saved for that tab, so switching tabs keeps
    // each filter's selection.
    private fun addTypeTagData(type: Int) {
        venueTagType = type
        typeList.clear()
        when (venueTagType) {
            0 -> {
                typeList.addAll(cityList)
                typeAdapter.setSelectItem(cityId)
            }
            1 -> {
                typeList.addAll(venueTypeList)
                typeAdapter.setSelectItem(typeId)
            }
            2 -> {
                typeList.addAll(stateList)
                typeAdapter.setSelectItem(stateId)
            }
        }
    }

    private fun allType(): VenueTypeBean {
        return VenueTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
        }
    }

    // The status ids "", "Y" and "N" are passed unchanged to the view model as stateId.
    private fun venueStateList() {
        stateList.add(VenueTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
        })
        stateList.add(VenueTypeBean().apply {
            channelClassifyId = "Y"
            channelClassifyName = "可预订"
        })
        stateList.add(VenueTypeBean().apply {
            channelClassifyId = "N"
            channelClassifyName = "不可预订"
        })
    }

    // The option codes "0", "1" and "2" become sortId when chosen.
    private fun sortList() {
        sortDialog.setData(arrayListOf<KeyValue>().apply {
            add(KeyValue("默认排序", "0"))
            add(KeyValue("人气最高", "1"))
            add(KeyValue("最新发布", "2"))
        })
    }

    companion object {

        /**
         * Starts the screen with an empty Intent, so it takes no extras and begins with no
         * filters.
         */
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, VenueNavListActivity::class.java)
        }
    }
}
