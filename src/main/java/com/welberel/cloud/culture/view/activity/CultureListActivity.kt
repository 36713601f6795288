/*
 * Builds a screen of culture lives: a featured video at the top, a month calendar with a pager of
 * the chosen day's lives, and a paged two-column grid of lives that can be filtered by resource
 * type or live state and sorted. loadData and the listeners send requests through
 * CultureListViewModel, and the handlers registered in initListener pass each result to a show
 * method that fills a backing list and notifies its adapter. typeId, state, sortType and
 * pageNumber make up the grid query; any filter or sort change resets the page to 1 and clears the
 * grid before reloading. calendarHelper is assigned in initView, so initListener and loadData
 * depend on initView having run first.
 */
package com.welberel.cloud.culture.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.cloud.culture.component.CalendarViewHelper
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.cloud.culture.domain.CultureDataBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.domain.LiveListBean
import com.welberel.cloud.culture.domain.LiveTypeBean
import com.welberel.cloud.culture.model.CultureListViewModel
import com.welberel.cloud.culture.view.adapter.LiveAdapter
import com.welberel.cloud.culture.view.adapter.LiveTypeAdapter
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.bridge.view.SwitchView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.component.play.SingleVideoPlayProxy
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CultureListActivity : BaseActivity() {

    private lateinit var calendarHelper: CalendarViewHelper
    /**
     * Set only in onConfigurationChanged; onToggleScreen reads it to request the opposite
     * orientation.
     */
    private var isLandSpace = false
    /**
     * 0 while the resource-type tab is active, 1 while the live-state tab is; decides which filter
     * a chip click writes and whether showLiveType refreshes the chips.
     */
    private var liveType = 0
    private val viewModel: CultureListViewModel by viewModels()
    /**
     * typeId and state are the chip ids sent with every grid request; each keeps its value while
     * the other tab is shown, so both filters always apply together.
     */
    private var typeId = ""
    private var state = ""
    /**
     * Sort code chosen in the dialog; starts at "0", the code of the first entry built in
     * sortList.
     */
    var sortType = "0"
    /**
     * 1-based page of the grid request: raised before a load-more, lowered again when it fails,
     * and set back to 1 on any filter or sort change.
     */
    var pageNumber = 1
    private val sortDialog by lazy {
        DropDownDialog()
    }
    /**
     * Backing list of the grid adapter; showLiveList appends each page to it.
     */
    val liveList = arrayListOf<CultureLiveBean>()
    private val adapter by lazy {
        LiveAdapter(this, liveList, 1)
    }
    /**
     * resourceList holds the local first chip followed by server types, and stateList holds the
     * four fixed states; typeList is what the chip adapter shows and is recopied from one of them
     * when a tab is clicked.
     */
    private val resourceList = arrayListOf<LiveTypeBean>()
    private val stateList = arrayListOf<LiveTypeBean>()
    private val typeList = arrayListOf<LiveTypeBean>()
    private val typeAdapter by lazy {
        LiveTypeAdapter(typeList)
    }
    private val dateList = arrayListOf<CultureLiveBean>()

    private val dateAdapter by lazy {
        LiveAdapter(this, dateList)
    }

    /**
     * Created on first use, which is the addObserver call in initView; it also receives
     * configuration changes and back presses from this activity.
     */
    private val videoProxy by lazy {
        SingleVideoPlayProxy(
            this,
            findViewById(R.id.layout_contain),
            findViewById(R.id.layout_landscape_contain)
        )
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen logs again.
        viewModel.saveLog("2", "CHANNEL_LIVE")
    }

    override fun initView() {
        calendarHelper = CalendarViewHelper(this, findViewById(R.id.layout_calendar))
        lifecycle.addObserver(videoProxy)
        findViewById<RecyclerPageView>(R.id.rv_live_date_list).setAdapt(dateAdapter)
        // Day pager items and grid items open the same detail screen, built from the bean's type,
        // link, id and external flag.
        dateAdapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(
                bean.resType,
                bean.h5Link,
                bean.resId,
                bean.isExternal
            )
        }
        initLiveType()
        initLiveList()
    }

    private fun initLiveType() {
        // The local first chip goes in before any server types arrive, so showLiveType appends
        // after it; typeList stays empty until showLiveType or a tab click fills it.
        resourceList.add(allType())
        liveStateList()
        findViewById<RecyclerView>(R.id.rv_type_list).apply {
            layoutManager = LinearLayoutManager(this@CultureListActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = typeAdapter
        }
        typeAdapter.setItemClick { _, bean ->
            typeAdapter.setSelectItem(bean.channelClassifyId)
            // On the resource tab a chip writes typeId; on the state tab it writes state (for
            // example "1" from liveStateList), and the other filter is left unchanged.
            if (liveType == 0) typeId = bean.channelClassifyId
            else state = bean.channelClassifyId
            // Page 1 and a reset no-more-data flag let load-more work again after the previous
            // filter ran out; clearing and notifying before the request keeps old items from
            // mixing with the new first page.
            pageNumber = 1
            findViewById<SmartRefreshLayout>(R.id.layout_refresh).resetNoMoreData()
            liveList.clear()
            adapter.notifyDataSetChanged()
            loadLiveList()
        }
    }

    private fun initLiveList() {
        findViewById<RecyclerView>(R.id.rv_live_list).apply {
            layoutManager = GridLayoutManager(this@CultureListActivity, 2)
            adapter = this@CultureListActivity.adapter
        }
        adapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(
                bean.resType,
                bean.h5Link,
                bean.resId,
                bean.isExternal
            )
        }
        // In the 2-span grid even positions are the left column and get a 2dp right gap, odd
        // positions get 10dp; for example position 3 gets 10dp. Every item gets a 20dp bottom gap.
        findViewById<RecyclerView>(R.id.rv_live_list).setItemOffsets { position, outRect ->
            if (position % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
            outRect.bottom = dp2px(20f)
        }
    }

    override fun initListener() {
        observe(this, viewModel.cultureData, ::showCultureData)
        observe(this, viewModel.calendarList, ::showCalendarData)
        observe(this, viewModel.liveDateList, ::showDayLiveData)
        observe(this, viewModel.liveTypeList, ::showLiveType)
        observe(this, viewModel.liveListData, ::showLiveList)
        // Stops the load-more spinner and undoes the increment made in the load-more listener, so
        // the next pull asks for the same page again; the guard keeps the page at 1 or more.
        observe(this, viewModel.loadMoreFail) {
            findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
            if (pageNumber > 1) pageNumber--
        }
        setBack()
        findViewById<SwitchView>(R.id.sw_btn).setOnCheckedChangeListener { _, isChecked ->
            calendarStatus(isChecked)
        }
        // The calendar calls back when the shown month changes and when a day is picked, and each
        // callback issues a fresh request.
        calendarHelper.setLoadCalendarDataCallBack { year, month ->
            loadCalendarData(year, month)
        }
        calendarHelper.setLoadDateDataCallback {
            loadDateData(it)
        }

        findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            .setOnLoadMoreListener {
                // The page is raised before the request; showLiveList or the loadMoreFail handler
                // then settles the result.
                pageNumber++
                loadLiveList()
            }
        findViewById<TextView>(R.id.tv_smart_sort).setOnClickListener {
            // The selection handler is set again on each click before showing; it resets paging
            // the same way a chip click does and stores the chosen code as sortType.
            sortDialog.onSelect { name, code ->
                findViewById<TextView>(R.id.tv_smart_sort).text = name
                pageNumber = 1
                findViewById<SmartRefreshLayout>(R.id.layout_refresh).resetNoMoreData()
                liveList.clear()
                adapter.notifyDataSetChanged()
                sortType = code
                loadLiveList()
            }.show(this)
        }
        videoProxy.setOnVideoPlayerCallback(object : SingleVideoPlayProxy.OnVideoPlayerCallback {
            override fun onToggleScreen() {
                // Requests the opposite of the current orientation; isLandSpace only changes once
                // the rotation arrives in onConfigurationChanged.
                requestedOrientation =
                    if (isLandSpace)
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        })
        // Switching tabs swaps the chip source and highlights the chip matching the filter saved
        // for that tab, without sending a new request.
        findViewById<TabView>(R.id.tv_resource_type).setOnClickListener {
            findViewById<TabView>(R.id.tv_resource_type).setSelected(true)
            findViewById<TabView>(R.id.tv_live_state).setSelected(false)
            liveType = 0
            typeList.clear()
            typeList.addAll(resourceList)
            typeAdapter.setSelectItem(typeId)
        }
        findViewById<TabView>(R.id.tv_live_state).setOnClickListener {
            findViewById<TabView>(R.id.tv_resource_type).setSelected(false)
            findViewById<TabView>(R.id.tv_live_state).setSelected(true)
            liveType = 1
            typeList.clear()
            typeList.addAll(stateList)
            typeAdapter.setSelectItem(state)
        }
    }

    /**
     * Sends every initial request: the featured data, the calendar and day list for the helper's
     * current year, month and date, the type list and grid page 1; sortList only fills the dialog
     * options locally.
     */
    override fun loadData() {
        viewModel.cultureData()
        val year = calendarHelper.year
        loadCalendarData(year, calendarHelper.month)
        loadDateData(calendarHelper.date)
        viewModel.liveType()
        loadLiveList()
        sortList()
    }

    private fun loadCalendarData(year: Int, month: String) {
        viewModel.calendarDate(year, month)
    }

    private fun loadDateData(date: String) {
        viewModel.liveDateData(date)
    }

    fun loadLiveList() {
        viewModel.liveList(typeId, state, sortType, pageNumber)
    }

    /**
     * Only the first item is used, and an empty list leaves the header unchanged. liveState "0"
     * plays intrUrl, "1" realtimeUrl and "2" storeUrl; any other value plays nothing.
     */
    private fun showCultureData(list: ArrayList<CultureDataBean>) {
        if (list.isNotEmpty()) {
            val bean = list[0]
            findViewById<TextView>(R.id.tv_culture_title).setStr(bean.resName)
            // With a blank pubTime the publish-time view keeps whatever text it already had.
            if (!bean.pubTime.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_publish_time).text =
                    String.format(getString(R.string.publish_time), bean.pubTime)
            }
            findViewById<TextView>(R.id.tv_scan).setStr(bean.views)
            when (bean.liveState) {
                "0" -> videoProxy.play(bean.intrUrl, bean.liveState!!)
                "1" -> videoProxy.play(bean.realtimeUrl, bean.liveState!!)
                "2" -> videoProxy.play(bean.storeUrl, bean.liveState!!)
            }
            findViewById<TextView>(R.id.tv_culture_title).setOnClickListener {
                Jumper.startDetailActivity(
                    bean.resType,
                    bean.h5Link,
                    bean.resId,
                    bean.isExternal
                )
            }
            findViewById<LinearLayout>(R.id.layout_time).setOnClickListener {
                Jumper.startDetailActivity(
                    bean.resType,
                    bean.h5Link,
                    bean.resId,
                    bean.isExternal
                )
            }
        }
    }

    private fun showCalendarData(list: ArrayList<CalendarDateBean>) {
        list.notNullOrEmpty {
            calendarHelper.setSchemeData(list)
        }
    }

    private fun showDayLiveData(list: ArrayList<CultureLiveBean>) {
        // Clearing first means a null or empty result shows the no-data view rather than the
        // previous day's lives; a non-empty result shows the pager and moves its indicator back to
        // the first page.
        dateList.clear()
        list.notNullOrEmpty {
            dateList.addAll(it)
        }
        if (dateList.isEmpty()) {
            findViewById<RecyclerPageView>(R.id.rv_live_date_list).setGone()
            findViewById<TextView>(R.id.tv_no_data).setVisibility()
        } else {
            findViewById<RecyclerPageView>(R.id.rv_live_date_list).setVisibility()
            findViewById<TextView>(R.id.tv_no_data).setGone()
            dateAdapter.notifyDataSetChanged()
            findViewById<RecyclerPageView>(R.id.rv_live_date_list).setIndicatorSelect(0)

        }
    }

    /**
     * Server types are appended after the local first chip; the chips refresh here only while the
     * resource tab is active, otherwise the copy happens when that tab is clicked.
     */
    private fun showLiveType(list: ArrayList<LiveTypeBean>) {
        list.notNullOrEmpty {
            resourceList.addAll(list)
            if (liveType == 0) {
                typeList.clear()
                typeList.addAll(resourceList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The spinner is stopped for every response. A non-empty page is appended: page 1 redraws
     * everything, later pages insert a range, so with 10 items present and 10 new ones the insert
     * starts at 10 with a count of 10. A null or empty page marks no more data, which blocks
     * load-more until a filter or sort change resets it.
     */
    private fun showLiveList(bean: LiveListBean) {
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
        bean.curPageData.notNullOrEmpty({
            val startPos = liveList.size
            liveList.addAll(it)
            if (pageNumber == 1) {
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemRangeInserted(startPos, it.size)
            }
        }) {
            adapter.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Open shows the calendar and day list, moves the toggle group to the left and tints it white;
     * closed hides them, moves it right and tints it gray. New wrap-content params are built each
     * call and replace the group's previous ones.
     */
    private fun calendarStatus(isOpen: Boolean) {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (isOpen) {
            findViewById<LinearLayout>(R.id.layout_calendar).setVisibility()
            findViewById<FrameLayout>(R.id.layout_date_list).setVisibility()
            params.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            findViewById<TextView>(R.id.tv_live_calendar).setTextColor(resources.getColor(R.color.white))
            findViewById<ImageView>(R.id.iv_left)
                .setColorFilter(resources.getColor(R.color.white))
            findViewById<ImageView>(R.id.iv_right)
                .setColorFilter(resources.getColor(R.color.white))
        } else if (!isOpen) {
            findViewById<LinearLayout>(R.id.layout_calendar).setGone()
            findViewById<FrameLayout>(R.id.layout_date_list).setGone()
            params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            findViewById<TextView>(R.id.tv_live_calendar).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<ImageView>(R.id.iv_left)
                .setColorFilter(resources.getColor(R.color.color_999999))
            findViewById<ImageView>(R.id.iv_right)
                .setColorFilter(resources.getColor(R.color.color_999999))
        }
        findViewById<LinearLayout>(R.id.layout_live_calendar).layoutParams = params
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps isLandSpace in step with the real orientation before the proxy reacts to the
        // change.
        isLandSpace = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        videoProxy.onConfigurationChanged(newConfig)
    }

    override fun onBackPressed() {
        // The video proxy handles back first; only when it returns false does the activity go back
        // normally.
        if (videoProxy.onBackPressed()) return
        super.onBackPressed()
    }

    /**
     * Builds the first resource chip locally; its id equals the starting typeId, so that chip
     * matches the filter in effect at launch.
     */
    private fun allType(): LiveTypeBean {
        val bean = LiveTypeBean()
        bean.channelClassifyId = ""
        bean.channelClassifyName = "全部"
        return bean
    }

    /**
     * The local named state shadows the state field, which this method leaves unchanged. The ids
     * "0", "1" and "2" are the same codes showCultureData checks on liveState.
     */
    private fun liveStateList() {
        val state = LiveTypeBean()
        state.channelClassifyId = ""
        state.channelClassifyName = "全部"
        stateList.add(state)
        val yugaoState = LiveTypeBean()
        yugaoState.channelClassifyId = "0"
        yugaoState.channelClassifyName = "直播预告"
        stateList.add(yugaoState)
        val liveState = LiveTypeBean()
        liveState.channelClassifyId = "1"
        liveState.channelClassifyName = "直播中"
        stateList.add(liveState)
        val replayState = LiveTypeBean()
        replayState.channelClassifyId = "2"
        replayState.channelClassifyName = "直播回看"
        stateList.add(replayState)
    }

    /**
     * Each entry's code becomes sortType through the dialog's select handler.
     */
    private fun sortList() {
        val list = arrayListOf<KeyValue>()
        list.add(KeyValue("默认排序", "0"))
        list.add(KeyValue("人气最高", "1"))
        list.add(KeyValue("最新发布", "2"))
        sortDialog.setData(list)
    }

    override fun getLayoutId(): Int = R.layout.activity_culture_list

    companion object {
        /**
         * Starts the screen through TaskUtils with an empty Intent, so it takes no extras.
         */
        fun start() {
            TaskUtils.start(Intent(), CultureListActivity::class.java)
        }
    }
}
