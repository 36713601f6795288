/*
 * Shows one activity's detail page: poster and text fields, an HTML summary in a WebView, a map
 * marker, praise, collect and share counters, recommended activities and a paged comment list. The
 * id comes from the "var1" extra. loadData sends the detail, recommendation and comment requests,
 * and the observers registered in initListener write each LiveData result into the views. Tabs and
 * the scroll container stay in sync both ways through currentTab. The coordinates and booking flag
 * saved from the detail drive the reserve button and navigation, which asks for location
 * permission and then hands a route to an installed Baidu or Gaode map app.
 */
package com.welberel.hlj.cloud.activity.view.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.welberel.hlj.bridge.permission.PermissionUtils
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.AppUtil
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.activity.domain.ActivityDetailBean
import com.welberel.hlj.cloud.activity.model.ActivityDetailViewModel
import com.welberel.hlj.cloud.activity.view.adapter.ActivityListAdapter
import com.welberel.hlj.cloud.activity.view.component.GPSUtils
import com.welberel.hlj.cloud.activity.view.component.MapDialog
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.setActivityStatus
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.location.LocationHelp
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import com.welberel.hlj.cloud.publisher.component.TabView
import kotlinx.android.synthetic.main.activity_activity_detail.*

/**
 * 活动详情页面
 */
class ActivityDetailActivity : BaseActivity() {

    /**
     * 当前选中的下标
     */
    private var currentTab: Int = 0
    // Activity-scoped view model; every network call and every LiveData observed below goes
    // through it.
    private val viewModel: ActivityDetailViewModel by viewModels()

    // Filled by initData and reused by loadData, the praise, collect and comment calls, and the
    // reserve jump.
    private var activityId: String = ""

    //维度
    private var mLatitude: Double? = null

    //经度
    private var mLongitude: Double? = null

    //地址
    private var mAddress: String? = null

    // Copied from the detail's bookable value. "Y" makes the reserve button open booking; any
    // other value, including null before the detail arrives, makes it start map navigation.
    private var reserveStatus: String? = null

    companion object {
        /**
         * Launches this screen with the id stored under "var1", the same key initData reads; a
         * null id is stored as an empty string.
         */
        fun start(activityId: String?) {
            val intent = Intent()
            intent.putExtra("var1", activityId ?: "")
            TaskUtils.start(intent, ActivityDetailActivity::class.java)
        }
    }

    // Lazy so the lookups run only after the layout is inflated. The array order sets the tab
    // indexes 0 to 3, and scrollTabStatus and scrollToTab use the same numbering.
    private val tabList by lazy {
        arrayOf(
            findViewById<TabView>(R.id.tv_activity_detail),
            findViewById<TabView>(R.id.tv_activity_location),
            findViewById<TabView>(R.id.tv_wonderful_recommend),
            findViewById<TabView>(R.id.tv_evaluation)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_activity_detail
    }

    // The loadMore hook on the comment list asks the view model for the next page; those pages
    // come back through viewModel.comments and are appended.
    override fun initView() {
        rv_comment_list.layoutManager = LinearLayoutManager(this)
        rv_comment_list.adapter = commentAdapter
        rv_comment_list.loadMore(3) {
            viewModel.loadMoreComments()
        }
    }

    // Registering the map as a lifecycle observer lets it follow the activity's lifecycle.
    // onCreate gets the saved bundle that onSaveInstanceState below fills.
    override fun initMap(savedInstanceState: Bundle?) {
        lifecycle.addObserver(ct_map)
        ct_map.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ct_map.onSaveInstanceState(outState)
    }

    override fun initData() {
        // start always supplies this extra, falling back to an empty string.
        activityId = intent.getStringExtra("var1").toString()
    }

    override fun initListener() {
        setBack()
        observe(viewModel.detailData, ::showDetailData)
        // A failed request only hides the loading indicator, so views keep whatever they showed
        // before.
        observe(viewModel.failure) {
            dismissLoading()
        }
        observe(viewModel.recommendList, ::showRecommendData)
        // refreshComments replaces the whole list (first page), while comments appends a later
        // page.
        observe(viewModel.refreshComments) {
            commentAdapter.setData(it)
        }
        observe(viewModel.comments) {
            commentAdapter.setMoreData(it)
        }
        observe(viewModel.commentSuc) {
            layout_post_comment.cleanComment(it)
        }
        // The selection flips on every emission, whatever the bean holds. The count text changes
        // only when num is non-blank; otherwise the old count stays next to the new state.
        observe(viewModel.praiseBean) { bean ->
            tv_good.isSelected = !tv_good.isSelected
            bean?.num?.let {
                if (it.isNotBlank()) {
                    tv_good.text = getString(R.string.praise_text, it)
                }
            }
        }
        observe(viewModel.getShareBean) { bean ->
            onWebShareDetail(this, bean.title, bean.imgsrc, bean.content, bean.url)
        }
        // Same toggle-then-count pattern as the praise observer.
        observe(viewModel.collectBean) { bean ->
            tv_collect.isSelected = !tv_collect.isSelected
            bean?.num?.let {
                if (it.isNotBlank()) {
                    tv_collect.text = getString(R.string.collect_text, it)
                }
            }
        }
        // Without login the click opens login instead; no praise request is sent.
        tv_good.setOnClickListener {
            if (UserManger.isLogin()) {
                praise()
            } else {
                Jumper.startLoginActivity()
            }
        }
        tv_collect.setOnClickListener {
            if (UserManger.isLogin()) {
                collect()
            } else {
                Jumper.startLoginActivity()
            }
        }
        // tabStatus runs before scrollToTab so the tapped tab lights up at once. The scroll it
        // triggers then reports through scrollTabStatus, which settles on whichever section ends
        // up first visible.
        tabList.forEachIndexed { index, it ->
            it.setOnClickListener {
                tabStatus(index)
                scrollToTab(index)
            }
        }
        layout_activity_scroll.setOnScrollChange { _, _, _, _ ->
            scrollTabStatus()
        }
        layout_post_comment.onClickPost {
            viewModel.postComment(activityId, it.toString())
        }
        // When booking is open, booking still needs login. In every other state, including before
        // the detail loads, the button acts like tv_map_nav.
        tv_reserve_ticket.setOnClickListener {
            if (reserveStatus == "Y") {
                //去预订
                if (!UserManger.isLogin()) {
                    Jumper.startLoginActivity()
                    return@setOnClickListener
                }
                Jumper.startReserveDetailActivity(activityId)
            } else {
                requestPermission()
            }
        }
        tv_map_nav.setOnClickListener {
            requestPermission()
        }
    }

    // The loading indicator is dismissed only by showDetailData or the failure observer.
    // Recommendation and comment results do not affect it.
    override fun loadData() {
        showLoading()
        viewModel.activityDetail(activityId)
        viewModel.recommendList(activityId)
        viewModel.initFetchComments(activityId)
    }

    // Created on first use in initView, with an empty list that setData later replaces.
    private val commentAdapter by lazy {
        CommentListAdapter(arrayListOf())
    }

    // Loading is dismissed even when entity is null, but then every view keeps its layout
    // defaults.
    private fun showDetailData(bean: ActivityDetailBean) {
        dismissLoading()
        bean.entity?.let { data ->
            iv_poster.load(data.resourcePath)
            tv_title.setStr(data.resName)
            tv_scan.setStr(data.views)
            tv_conduct_unit_content.setStr(data.helpOrgs)
            tv_tv_host_unit_content.setStr(data.hostOrgs)
            tv_co_organized_content.setStr(data.todoOrgs)
            tv_activity_time_content.setStr("${data.startTime} ~ ${data.endTime}")
            tv_activity_address_content.setStr(data.address)
            tv_consult_tel_content.setStr(data.phone)
            // A blank or missing resContent is replaced by a fixed placeholder text. Both branches
            // use the asset base URL, so relative references in the HTML resolve against the app's
            // assets.
            if (!data.resContent.isNullOrBlank()) {
                tv_summary.loadDataWithBaseURL(
                    "file:///android_asset/",
                    HtmlUtil.getHtml(data.resContent),
                    "text/html",
                    "utf-8", null
                )
                // Each progress step asks the scroll container to recheck its layout, because the
                // WebView's height changes while the content loads, and the section offsets used
                // for tab syncing move with it.
                tv_summary.setWebChromeClient(object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        layout_activity_scroll.checkLayoutChange()
                    }
                })
            } else {
                tv_summary.loadDataWithBaseURL(
                    "file:///android_asset/",
                    HtmlUtil.getHtml("暂无简介"),
                    "text/html",
                    "utf-8", null
                )
                tv_summary.setWebChromeClient(object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        layout_activity_scroll.checkLayoutChange()
                    }
                })
            }

            //定位
            mLatitude = data.latitude
            // These fields keep the destination for jumpBaidu and jumpGaode, which do nothing
            // while either coordinate is null.
            mLongitude = data.longitude
            mAddress = data.address
            // moveTo gets the raw, possibly null coordinates. A marker is added only when both are
            // present, so the ?: 0.0 fallbacks inside the check never apply.
            ct_map.moveTo(data.latitude, data.longitude)
            if (data.latitude != null && data.longitude != null) {
                ct_map.addMarker(data.latitude ?: 0.0, data.longitude ?: 0.0, data.resName ?: "场馆")
            }
            ct_map.showAllMark()

            // Missing or blank counts are shown as "0", so the format string always gets an
            // argument.
            if (!data.likes.isNullOrBlank()) {
                tv_good.text = getString(R.string.praise_text, data.likes)
            } else {
                tv_good.text = getString(R.string.praise_text, "0")
            }
            // The selection state set here is what praise() and collect() later read to choose
            // between adding and cancelling.
            tv_good.isSelected = data.isPraise.getBoolean()
            if (!data.collects.isNullOrBlank()) {
                tv_collect.text = getString(R.string.collect_text, data.collects)
            } else {
                tv_collect.text = getString(R.string.collect_text, "0")
            }
            tv_collect.isSelected = data.isCollect.getBoolean()

            if (!data.shares.isNullOrBlank()) {
                tv_share.text = getString(R.string.share_text, data.shares)
            } else {
                tv_share.text = getString(R.string.share_text, "0")
            }
            // clickShare is sent first, then getShare; the getShareBean observer opens the share
            // sheet with its result.
            tv_share.setOnClickListener {
                viewModel.clickShare(data.resId, data.resType)
                viewModel.getShare(data.resId, data.resType)
            }

            //更新预订状态
            tv_reserve_ticket.setActivityStatus(data.bookable)
            // Saved so the reserve click handler can branch on the same value that set the
            // button's look.
            reserveStatus = data.bookable
            // Sends a log call through the view model with the activity's type and id.
            viewModel.saveLog("3", data.resType, data.resId)
        }
    }

    // An empty list leaves the recommendation section untouched. Otherwise the adapter is handed
    // to WonderfulRecommend with the section container, and its item click is wired afterwards.
    private fun showRecommendData(list: ArrayList<ActivityBean>) {
        list.notNullOrEmpty {
            val adapter = ActivityListAdapter(list)
            WonderfulRecommend(
                this,
                layout_wonderful_recommend,
                adapter
            )
            adapter.setItemClick { _, item: ActivityBean ->
                Jumper.startDetailActivity(item.resType, item.h5Link, item.resId, item.isExternal)
            }
        }
    }

    /**
     * 点赞
     */
    private fun praise() {
        // The request is chosen from the current selection, but the selection itself changes only
        // when praiseBean emits. For example, when selected, clPraise is sent and the observer
        // then flips it to unselected.
        if (tv_good.isSelected) {
            viewModel.clPraise(activityId, "")
        } else if (!tv_good.isSelected) {
            viewModel.praise(activityId, "")
        }
    }

    /**
     * 收藏
     */
    private fun collect() {
        // Same rule as praise(): the collectBean observer flips the state after the response, not
        // this method.
        if (tv_collect.isSelected) {
            viewModel.clCollect(activityId, "")
        } else if (!tv_collect.isSelected) {
            viewModel.collect(activityId, "")
        }
    }

    /**
     * 根据滚动位置设置tab状态
     */
    private fun scrollTabStatus() {
        // If the first visible child is none of the four sections, the tab highlight stays as it
        // is.
        val view = layout_activity_scroll.findFirstVisibleView()
        when (view) {
            layout_activity_detail -> {
                tabStatus(0)
            }
            layout_activity_location -> {
                tabStatus(1)
            }
            layout_wonderful_recommend -> {
                tabStatus(2)
            }
            layout_post_comment -> {
                tabStatus(3)
            }
        }
    }

    // Every section is scrolled to with the same 42dp offset. Any index outside 0 to 3 does
    // nothing.
    private fun scrollToTab(index: Int) {
        when (index) {
            0 -> {
                layout_activity_scroll.smoothScrollToChildWithOffset(
                    layout_activity_detail,
                    42f.dp2px()
                )
            }
            1 -> {
                layout_activity_scroll.smoothScrollToChildWithOffset(
                    layout_activity_location,
                    42f.dp2px()
                )
            }
            2 -> {
                layout_activity_scroll.smoothScrollToChildWithOffset(
                    layout_wonderful_recommend,
                    42f.dp2px()
                )
            }
            3 -> {
                layout_activity_scroll.smoothScrollToChildWithOffset(
                    layout_post_comment,
                    42f.dp2px()
                )
            }
        }
    }

    private fun tabStatus(index: Int) {
        // currentTab starts at 0, so a call with 0 before any other tab is chosen returns here.
        // Tab 0's first highlight must therefore come from the layout.
        if (index == currentTab) {
            return
        }
        currentTab = index
        // Clears every tab and then selects only the matching one, so exactly one tab is selected
        // after a change.
        tabList.forEachIndexed { i, item ->
            item.isSelected = false
            if (index == i) {
                item.isSelected = true
            }
        }
    }

    /**
     * 按已安装的地图app导航
     */
    private fun mapNav() {
        // Builds the list of installed map apps. None shows a toast, one opens that app directly,
        // and two open MapDialog to choose. For example, with only Gaode installed the size is 1
        // and jumpGaode runs.
        val apps = arrayListOf<String>()
        val isInstalledBaidu = AppUtil.isInstallAppByPackageName(this, "com.baidu.BaiduMap")
        val isInstalledGaode = AppUtil.isInstallAppByPackageName(this, "com.autonavi.minimap")
        if (isInstalledBaidu) {
            apps.add("百度地图")
        }
        if (isInstalledGaode) {
            apps.add("高德地图")
        }
        when (apps.size) {
            0 -> {
                ToastUtils.showToast("请安装地图app")
            }
            1 -> {
                when {
                    apps.contains("百度地图") -> {
                        jumpBaidu()
                    }
                    apps.contains("高德地图") -> {
                        jumpGaode()
                    }
                }
            }
            else -> {
                val dialog = MapDialog()
                dialog.show(this)
                dialog.setBaiduClick {
                    jumpBaidu()
                }
                dialog.setGaodeClick {
                    jumpGaode()
                }
            }
        }
    }

    // Navigation runs only when the callback reports true; a denial does nothing visible here.
    private fun requestPermission() {
        PermissionUtils.with(this)
            .permission(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
            .callback {
                if (it) {
                    mapNav()
                }
            }.request()
    }

    private fun jumpBaidu() {
        // The success callback is registered before startLocation below, so it is already in place
        // when a location arrives. The route is built from the current location only once one is
        // received.
        LocationHelp.getInstance().location(success = {
            if (mLatitude == null || mLongitude == null) {
                return@location
            }
            // The stored coordinates and the current location are both converted to Baidu's
            // coordinates before building the route intent. Both values are checked for null just
            // above, so the !! cannot throw here.
            val destination = GPSUtils.convertToBaidu(LatLng(mLatitude!!, mLongitude!!))
            val origin = GPSUtils.convertToBaidu(LatLng(it.latitude, it.longitude))
            val uriBai =
                "intent://map/direction?" + "origin=latlng:" + origin.latitude + "," + origin.longitude + "|name:我当前位置&" + "destination=latlng:" + destination.latitude + "," + destination.longitude + "|name:" + mAddress + "&" + "mode=driving&" + "src=mtime|mtime#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
            try {
                val intentBaidu = Intent.parseUri(uriBai, 0)
                startActivity(intentBaidu)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("百度地图打开失败")
            }
        })
        LocationHelp.getInstance().startLocation()
    }

    private fun jumpGaode() {
        // Unlike jumpBaidu, both the current location and the stored destination are passed
        // without conversion.
        LocationHelp.getInstance().location(success = {
            if (mLatitude == null || mLongitude == null) {
                return@location
            }
            try {
                //当调用方未指定dev，0为采用经纬度。为1时为采用poiid
                val uriGaode =
                    "androidamap://route/plan?sourceApplication=" + it.latitude + ',' + it.longitude + "&dname=" + mAddress + "&dlat=" + mLatitude + "&dlon=" + mLongitude + "&dev=0&style=1&t=0"
                val intentGaode = Intent(Intent.ACTION_VIEW, Uri.parse(uriGaode))
                // Limiting the intent to the Gaode package makes a failed resolve throw into the
                // catch below instead of falling back to another app.
                intentGaode.setPackage("com.autonavi.minimap")
                startActivity(intentGaode)
            } catch (e: Exception) {
                ToastUtils.showToast("高德地图打开失败")
            }
        })
        LocationHelp.getInstance().startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared LocationHelp instance, which both jump methods started.
        LocationHelp.getInstance().onDestroy()
    }
}
