/*
 * Shows a screen of bookable activities with an optional calendar panel and a filtered, sorted,
 * paged activity list. One horizontal tag list is refilled from city, type or state entries
 * depending on activityTypeId. A tag click stores its id in cityId, typeId or stateId and reloads
 * from page one. Results from ActivityViewModel are observed in initListener and land in show*
 * methods, which fill the backing ArrayLists and notify the adapters. pageNumber is shared state:
 * it goes up before a load-more, is reset by loadFistActivityList and falls back on failure, and
 * finishLoading reads it to decide which loading indicator to close.
 */
package com.welberel.hlj.cloud.activity.view.activity

import android.content.Intent
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.cloud.culture.component.CalendarViewHelper
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.activity.domain.ActivityListBean
import com.welberel.hlj.cloud.activity.domain.ActivityTypeBean
import com.welberel.hlj.cloud.activity.domain.CityListBean
import com.welberel.hlj.cloud.activity.model.ActivityViewModel
import com.welberel.hlj.cloud.activity.view.adapter.ActivityListAdapter
import com.welberel.hlj.cloud.activity.view.adapter.ActivityTypeAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import kotlinx.android.synthetic.main.activity_activity_reserve.*

/**
 * 活动预约
 */
class ActivityReserveActivity : BaseActivity() {

    companion object {
        /**
         * 启动活动预约
         */
        fun start() {
            // No extras are put on the intent, so the screen opens with every filter empty and the
            // default sort.
            val intent = Intent()
            TaskUtils.start(intent, ActivityReserveActivity::class.java)
        }
    }

    // Selects the tag source shown in rv_type_list: 0 city, 1 type, 2 state. It starts at 0, so
    // tag clicks set cityId until another tab is tapped.
    private var activityTypeId: Int = 0

    private val viewModel: ActivityViewModel by viewModels()

    private val calendarHelper: CalendarViewHelper by lazy {
        val calendar: LinearLayout = findViewById(R.id.layout_calendar)
        CalendarViewHelper(this, calendar)
    }

    private val sortDialog: DropDownDialog by lazy {
        DropDownDialog()
    }

    // An empty id means no filter for that field, matching the empty id of each "all" tag.
    private var cityId = ""
    private var typeId = ""
    private var stateId = ""
    // "0" is the code of the first sort entry added in sortList.
    internal var sortId = "0"
    private var pageNumber = 1
    // The three tag sources: cityList and activityTypeList start with an "all" entry and grow from
    // view-model results. typeList holds a copy of whichever source is currently shown.
    private val cityList = ArrayList<ActivityTypeBean>()
    private val activityTypeList = ArrayList<ActivityTypeBean>()
    private val activityStateList = ArrayList<ActivityTypeBean>()
    private val typeList = ArrayList<ActivityTypeBean>()
    private val typeAdapter: ActivityTypeAdapter by lazy {
        ActivityTypeAdapter(typeList)
    }
    private val activityList = ArrayList<ActivityBean>()
    private val adapter: ActivityListAdapter by lazy {
        ActivityListAdapter(activityList)
    }
    private val dateActivityList = ArrayList<ActivityBean>()
    private val dateActivityAdapter: ActivityListAdapter by lazy {
        ActivityListAdapter(dateActivityList)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_activity_reserve
    }

    override fun onResume() {
        super.onResume()
        viewModel.saveLog("2", "CHANNEL_ACTIVITY")
    }

    override fun initView() {
        initBanner()

        // The "all" tags are added here; showCityList and showActivityType only append, so these
        // stay at the head of their lists.
        cityList.add(allType())
        activityTypeList.add(allType())
        activityStateList()
        sortList()

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_type_list.layoutManager = manager
        rv_type_list.adapter = typeAdapter
        typeAdapter.setItemClick { _, bean ->
            typeAdapter.setSelectItem(bean.channelClassifyId)
            // The same tag adapter serves all three sources, so the current tab decides which
            // filter field the clicked id goes into.
            when (activityTypeId) {
                0 -> cityId = bean.channelClassifyId
                1 -> typeId = bean.channelClassifyId
                2 -> stateId = bean.channelClassifyId
            }

            loadFistActivityList()
        }

        rv_activity_list.layoutManager = LinearLayoutManager(this)
        rv_activity_list.adapter = adapter
        adapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
        }

        // The calendar's day list has its own list and adapter, so it never disturbs the paged
        // activity list.
        rv_activity_date_list.setAdapt(dateActivityAdapter)
        dateActivityAdapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
        }
    }

    // pageNumber is still 1 here, so when the list answers or fails, finishLoading closes the
    // full-screen loading view that showLoading opened. The calendar starts at the helper's
    // current year, month and date.
    override fun loadData() {
        showLoading()
        loadCalendarData(calendarHelper.year, calendarHelper.month)
        loadDateData(calendarHelper.date)
        viewModel.activityType()
        viewModel.cityList()
        loadActivityList()
    }

    override fun initListener() {
        observe(viewModel.calendarData, ::showCalendarData)
        observe(viewModel.activityDateData, ::showActivityDateData)
        observe(viewModel.activityType, ::showActivityType)
        observe(viewModel.cityList, ::showCityList)
        observe(viewModel.activityList, ::showActivityList)
        // On a failed request the loading view is closed in the same way, based on pageNumber, and
        // a failed later page is asked for again by the next load-more.
        observe(viewModel.listFailure) {
            finishLoading()
            if (pageNumber > 1) pageNumber--
        }

        setBack()
        sw_btn.setOnCheckedChangeListener { _, isChecked -> calendarStatus(isChecked) }

        // The helper asks for scheme data whenever it needs a month, and for a day's activities
        // when a date is picked.
        calendarHelper.setLoadCalendarDataCallBack { year, month ->
            loadCalendarData(year, month)
        }
        calendarHelper.setLoadDateDataCallback {
            loadDateData(it)
        }

        layout_refresh.setOnLoadMoreListener {
            // The page number goes up before the request; a failed page is rolled back.
            pageNumber++
            loadActivityList()
        }
        tv_smart_sort.setOnClickListener {
            // The selection callback is registered again on every click before the dialog is
            // shown. A picked sort code replaces sortId and restarts the list at page one.
            sortDialog.onSelect { name, code ->
                tv_smart_sort.text = name
                sortId = code
                loadFistActivityList()
            }.show(this)
        }

        // The three tabs act as one choice: the tapped one is selected, the other two are cleared,
        // and then the tag list is refilled.
        tv_activity_area.setOnClickListener {
            tv_activity_area.isSelected = true
            tv_activity_type.isSelected = false
            tv_activity_state.isSelected = false
            addTypeTagData(0)
        }

        tv_activity_type.setOnClickListener {
            tv_activity_area.isSelected = false
            tv_activity_type.isSelected = true
            tv_activity_state.isSelected = false
            addTypeTagData(1)
        }

        tv_activity_state.setOnClickListener {
            tv_activity_area.isSelected = false
            tv_activity_type.isSelected = false
            tv_activity_state.isSelected = true
            addTypeTagData(2)
        }
    }

    /**
     * 加载日历数据
     */
    private fun loadCalendarData(year: Int, month: String) {
        viewModel.calendarDate(year, month)
    }

    /**
     * 加载日期数据
     */
    private fun loadDateData(date: String) {
        viewModel.activityDateData(date)
    }

    /**
     * 加载第一页活动列表
     */
    internal fun loadFistActivityList() {
        // pageNumber is reset before the request so showActivityList replaces the list and
        // finishLoading closes the full loading view. resetNoMoreData lets load-more work again
        // after an earlier empty page. Clearing the list first stops old results from showing
        // while the request runs.
        showLoading()
        pageNumber = 1
        layout_refresh.resetNoMoreData()
        activityList.clear()
        adapter.notifyDataSetChanged()
        loadActivityList()
    }

    /**
     * 加载活动列表
     */
    private fun loadActivityList() {
        // Used for both the first page and load-more. It sends the current filter fields and page
        // number.
        viewModel.activityList(cityId, typeId, stateId, sortId, pageNumber)
    }

    /**
     * 显示日历数据
     */
    private fun showCalendarData(list: ArrayList<CalendarDateBean>) {
        calendarHelper.setSchemeData(list)
    }

    /**
     * 显示日期数据
     */
    private fun showActivityDateData(list: ArrayList<ActivityBean>) {
        // The day list is replaced, not appended. A null or empty result hides the list and shows
        // tv_no_date_data.
        dateActivityList.clear()
        list.notNullOrEmpty({ dateActivityList.addAll(it) })
        if (dateActivityList.isEmpty()) {
            rv_activity_date_list.setGone()
            tv_no_date_data.setVisibility()
        } else {
            rv_activity_date_list.setVisibility()
            tv_no_date_data.setGone()
            dateActivityAdapter.notifyDataSetChanged()
            // The indicator goes back to the first item, because the list content has changed.
            rv_activity_date_list.setIndicatorSelect(0)
        }
    }

    /**
     * 显示活动类型
     */
    private fun showActivityType(list: ArrayList<ActivityTypeBean>) {
        list.notNullOrEmpty({
            // Entries are appended each time a result arrives. typeList is refreshed only while
            // the type tab is the one shown.
            activityTypeList.addAll(it)
            if (activityTypeId == 1) {
                typeList.clear()
                typeList.addAll(activityTypeList)
                typeAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 显示城市列表
     */
    private fun showCityList(bean: CityListBean) {
        bean.curPageData.notNullOrEmpty({
            for (city in it) {
                val bean = ActivityTypeBean()
                // A null areaCode becomes "", the same id as the "all" tag, so picking that city
                // sends no city filter.
                bean.channelClassifyId = city.areaCode ?: ""
                bean.channelClassifyName = city.areaName
                cityList.add(bean)
            }
            if (activityTypeId == 0) {
                typeList.clear()
                typeList.addAll(cityList)
                typeAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 活动列表
     */
    private fun showActivityList(bean: ActivityListBean) {
        // A non-empty page 1 replaces the list, and later pages are appended. For example, 10
        // items on page 3 are added after the rows already shown. A null or empty page marks no
        // more data, and finishLoading still runs either way.
        bean.curPageData.notNullOrEmpty({ list ->
            if (pageNumber == 1) {
                activityList.clear()
            }
            activityList.addAll(list)
            adapter.notifyDataSetChanged()
        }, { layout_refresh.finishLoadMoreWithNoMoreData() })

        finishLoading()
    }

    /**
     * 结束加载
     */
    private fun finishLoading() {
        // Page 1 was started with showLoading, so that view is closed and the empty state is
        // checked. Later pages were started by load-more, so only its footer is finished.
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    /**
     * 查看有无数据
     */
    private fun isNotData() {
        // Switches between the empty-state text and the list, based on activityList after it has
        // been cleared or filled.
        if (activityList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_activity_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_activity_list.setVisibility()
        }
    }

    /**
     * 初始化图片
     */
    private fun initBanner() {
        val layoutParams = iv_banner.layoutParams
        layoutParams.width = ScreenUtils.getScreenWidth(this)
        // The banner keeps a 16:9 ratio using integer division. For example, a width of 1080 gives
        // 1080 * 9 / 16 = 607.
        layoutParams.height = ScreenUtils.getScreenWidth(this) * 9 / 16
        iv_banner.layoutParams = layoutParams
    }

    /**
     * 日历显示状态切换
     */
    private fun calendarStatus(isChecked: Boolean) {
        // A new WRAP_CONTENT params object is built on every toggle and replaces the button's
        // layout params. When on, the calendar and date list are shown and the button sits left
        // with white text and icons. When off, both are hidden and the button sits right in grey.
        val params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        when {
            isChecked -> {
                layout_calendar.setVisibility()
                layout_date_list.setVisibility()
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                tv_activity_calendar.setTextColor(resources.getColor(R.color.white))
                iv_left.setColorFilter(resources.getColor(R.color.white))
                iv_right.setColorFilter(resources.getColor(R.color.white))
            }
            !isChecked -> {
                layout_calendar.setGone()
                layout_date_list.setGone()
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                tv_activity_calendar.setTextColor(resources.getColor(R.color.color_999999))
                iv_left.setColorFilter(resources.getColor(R.color.color_999999))
                iv_right.setColorFilter(resources.getColor(R.color.color_999999))
            }
        }

        layout_calendar_btn.layoutParams = params
    }

    /**
     * 添加类型数据
     */
    private fun addTypeTagData(type: Int) {
        // The tag list is refilled from the chosen source. The remembered id for that source is
        // then passed to setSelectItem, so the highlight matches the filter already in use.
        activityTypeId = type
        typeList.clear()
        when (activityTypeId) {
            0 -> {
                typeList.addAll(cityList)
                typeAdapter.setSelectItem(cityId)
            }
            1 -> {
                typeList.addAll(activityTypeList)
                typeAdapter.setSelectItem(typeId)
            }
            2 -> {
                typeList.addAll(activityStateList)
                typeAdapter.setSelectItem(stateId)
            }
        }
    }

    // Its empty id sends no filter. Its name is a literal, while the state list's "all" entry uses
    // R.string.all.
    private fun allType(): ActivityTypeBean {
        val bean = ActivityTypeBean()
        bean.channelClassifyId = ""
        bean.channelClassifyName = "全部"
        return bean
    }

    // The four state entries are fixed in this order. The id of the picked entry ("", "Y", "N" or
    // "E") is sent as stateId.
    private fun activityStateList() {
        val allBean = ActivityTypeBean()
        allBean.channelClassifyId = ""
        allBean.channelClassifyName = getString(R.string.all)
        activityStateList.add(allBean)

        val reserveBean = ActivityTypeBean()
        reserveBean.channelClassifyId = "Y"
        reserveBean.channelClassifyName = getString(R.string.now_reserve)
        activityStateList.add(reserveBean)

        val goToBean = ActivityTypeBean()
        goToBean.channelClassifyId = "N"
        goToBean.channelClassifyName = getString(R.string.go_to_activity)
        activityStateList.add(goToBean)

        val overBean = ActivityTypeBean()
        overBean.channelClassifyId = "E"
        overBean.channelClassifyName = getString(R.string.over)
        activityStateList.add(overBean)
    }

    // The code of the picked entry becomes sortId. "0" matches the value sortId starts with.
    private fun sortList() {
        val sortList = ArrayList<KeyValue>()
        sortList.add(KeyValue("默认排序", "0"))
        sortList.add(KeyValue("人气最高", "1"))
        sortList.add(KeyValue("最新发布", "2"))
        sortDialog.setData(sortList)
    }
}
