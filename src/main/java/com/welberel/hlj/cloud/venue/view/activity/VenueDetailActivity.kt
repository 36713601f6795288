/*
 * Shows the detail screen for one venue. It takes a venue id from the launching intent and asks
 * VenueDetailViewModel for the venue detail, its places, recommendations and comments, then fills
 * each section of the layout as the matching observed value arrives. The four tabs and the scroll
 * position follow each other: tapping a tab scrolls to its section, and scrolling selects the tab
 * of the first visible section, with currentTab as the shared state. The praise and collect
 * buttons keep their own selected flag, and that flag decides whether the next tap adds or
 * cancels.
 */
package com.welberel.hlj.cloud.venue.view.activity

import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.DetailPostComment
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import com.welberel.hlj.cloud.primary.web.SystemWebView
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.cloud.venue.domain.PlaceListBean
import com.welberel.hlj.cloud.venue.domain.RecommendListBean
import com.welberel.hlj.cloud.venue.domain.VenueDetailTotalBean
import com.welberel.hlj.cloud.venue.model.VenueDetailViewModel
import com.welberel.hlj.cloud.venue.view.adapter.ActivityPlaceAdapter
import com.welberel.hlj.cloud.venue.view.adapter.VenueRecommendAdapter
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout

class VenueDetailActivity() : BaseActivity() {
    private val viewModel by viewModels<VenueDetailViewModel>()

    /**
     * Stays empty until initData reads it from the intent; the load requests, comment posting,
     * praise, collect and map navigation all send this value.
     */
    private var venueId: String = ""

    /**
     * Lazy because findViewById only works once the content view exists; the array order gives the
     * indices 0 to 3 used by tabStatus, scrollTabStatus and scrollToTab.
     */
    private val tabList by lazy {
        arrayOf(
            findViewById<TabView>(R.id.tv_venue_summary),
            findViewById<TabView>(R.id.tv_activity_place),
            findViewById<TabView>(R.id.tv_wonderful_recommend),
            findViewById<TabView>(R.id.tv_evaluation)
        )
    }
    /**
     * tabStatus compares against this to skip repeat selections, so tab 0 keeps whatever selected
     * state the layout gave it until another tab is chosen.
     */
    private var currentTab = 0

    /**
     * The adapter is built on this list, so the page data goes through the adapter's setData and
     * setMoreData methods.
     */
    private var commentList: ArrayList<CommentBean> = arrayListOf()
    private val commentAdapter by lazy {
        CommentListAdapter(commentList)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager =
            LinearLayoutManager(this@VenueDetailActivity)
        findViewById<RecyclerView>(R.id.rv_comment_list).adapter = commentAdapter
        // When the list's load-more trigger fires, the view model is asked for the next page of
        // comments; that page comes back through the comments observer and is appended.
        findViewById<RecyclerView>(R.id.rv_comment_list).loadMore(3) { viewModel.loadMoreComments() }
    }

    override fun initData() {
        // Reads the same "var1" key that start() writes.
        venueId = intent.getStringExtra("var1").toString()
    }

    override fun initListener() {
        setBack()
        observe(this, viewModel.detailData, ::showDetailData)
        // A failed request only closes the loading indicator, so any section whose data failed
        // stays as the layout left it.
        observe(this, viewModel.failure) {
            dismissLoading()
        }
        observe(this, viewModel.placeList, ::showPlaceList)
        observe(this, viewModel.recommendList, ::showRecommendData)

        // refreshComments replaces the list with a first page, while comments below appends
        // further pages.
        observe(this, viewModel.refreshComments) { list ->
            commentAdapter.setData(list)
        }
        observe(this, viewModel.comments) { list ->
            commentAdapter.setMoreData(list)
        }
        observe(this, viewModel.commentSuc) {
            findViewById<DetailPostComment>(R.id.layout_post_comment).cleanComment(it)
        }

        observe(this, viewModel.getShareBean) {
            onWebShareDetail(
                this@VenueDetailActivity,
                it.title,
                it.imgsrc,
                it.content,
                it.url
            )
        }
        // The observer flips the selected state instead of reading it from the response, so each
        // emission toggles it. For example, if the state is unselected, a tap calls praise and the
        // emission makes it selected, so the next tap calls clPraise. The count text changes only
        // when num is non-blank; otherwise the old count stays.
        observe(this, viewModel.praiseBean) {
            findViewById<TabView>(R.id.tv_good).isSelected =
                !findViewById<TabView>(R.id.tv_good).isSelected
            val count = it?.num
            if (!count.isNullOrBlank()) {
                findViewById<TabView>(R.id.tv_good).text =
                    getString(R.string.praise_text, count)
            }
        }
        // Toggles collect in the same way as praise, with its own count text.
        observe(this, viewModel.collectBean) {
            findViewById<TabView>(R.id.tv_collect).isSelected =
                !findViewById<TabView>(R.id.tv_collect).isSelected
            val count = it?.num
            if (!count.isNullOrBlank()) {
                findViewById<TabView>(R.id.tv_collect).text =
                    getString(R.string.collect_text, count)
            }
        }

        // Users who are not logged in are sent to login and no request is made.
        findViewById<TabView>(R.id.tv_good).setOnClickListener {
            if (UserManger.isLogin()) {
                praise()
            } else {
                Jumper.startLoginActivity()
            }
        }

        findViewById<TabView>(R.id.tv_collect).setOnClickListener {
            if (UserManger.isLogin()) {
                collect()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // A tap selects the tab first and then starts the smooth scroll, so the highlight does not
        // wait for the scroll to finish.
        tabList.forEachIndexed { i, view ->
            view.setOnClickListener {
                tabStatus(i)
                scrollToTab(i)
            }
        }
        // Every scroll change recomputes the tab; tabStatus returns early when the tab has not
        // changed.
        findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll).setOnScrollChange { _, _, _, _ ->
            scrollTabStatus()
        }
        findViewById<DetailPostComment>(R.id.layout_post_comment).onClickPost {
            viewModel.postComment(venueId, it.toString())
        }
        findViewById<TextView>(R.id.tv_map_nav).setOnClickListener {
            Jumper.startVenueMapActivity(venueId)
        }
    }

    /**
     * Shows the loading indicator and sends all four requests at once. The indicator is closed by
     * showDetailData or by the failure observer, not by the place, recommendation or comment
     * results.
     */
    override fun loadData() {
        showLoading()
        viewModel.venueDetail(venueId)
        viewModel.placeList(venueId)
        viewModel.recommendList(venueId)
        viewModel.initFetchComments(venueId)
    }

    private fun showDetailData(data: VenueDetailTotalBean) {
        // Closes the indicator before the null check, so it also closes when the response has no
        // entity.
        dismissLoading()
        val detailData = data.entity ?: return
        findViewById<ImageView>(R.id.iv_poster).load(detailData.resourcePath)
        findViewById<TextView>(R.id.tv_title).setStr(detailData.resName)
        findViewById<TextView>(R.id.tv_scan).setStr(detailData.views)
        findViewById<TextView>(R.id.tv_open_time_content).setStr(detailData.openTime)
        findViewById<TextView>(R.id.tv_venue_phone_content).setStr(detailData.phone)
        findViewById<TextView>(R.id.tv_venue_address_content).setStr(detailData.address)
        findViewById<TextView>(R.id.tv_activity_address_content).setStr(detailData.introduction)
        val content = detailData.resContent
        // A blank resContent leaves the web view unloaded.
        if (!content.isNullOrBlank()) {
            findViewById<SystemWebView>(R.id.layout_venue_summary).run {
                loadDataWithBaseURL(
                    "file:///android_asset/",
                    HtmlUtil.getHtml(content),
                    "text/html",
                    "utf-8",
                    null
                )
                // Each progress update asks the scroll layout to recheck its children, so it
                // adjusts as the web content's height changes while it loads.
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        this@VenueDetailActivity.findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll).checkLayoutChange()
                    }
                }
            }
        }
        // A missing or blank count is shown as "0" through the same format string; collects and
        // shares below work the same way.
        val praise = detailData.likes
        if (!praise.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_good).text =
                getString(R.string.praise_text, praise)
        } else {
            findViewById<TabView>(R.id.tv_good).text =
                getString(R.string.praise_text, "0")
        }
        findViewById<TabView>(R.id.tv_good).isSelected = detailData.isPraise.getBoolean()
        val collect = detailData.collects
        if (!collect.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_collect).text =
                getString(R.string.collect_text, collect)
        } else {
            findViewById<TabView>(R.id.tv_collect).text =
                getString(R.string.collect_text, "0")
        }
        findViewById<TabView>(R.id.tv_collect).isSelected = detailData.isCollect.getBoolean()
        val share = detailData.shares
        if (!share.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_share).text =
                getString(R.string.share_text, share)
        } else {
            findViewById<TabView>(R.id.tv_share).text =
                getString(R.string.share_text, "0")
        }
        // The share listener is set here because it needs resId and resType from the entity; each
        // new detail emission replaces it.
        findViewById<TabView>(R.id.tv_share).setOnClickListener {
            viewModel.clickShare(detailData.resId, detailData.resType)
            viewModel.getShare(detailData.resId, detailData.resType)
        }

        // Records a log entry tagged "3" with the entity's resType and resId.
        viewModel.saveLog("3", detailData.resType, detailData.resId)
    }

    private fun showPlaceList(data: PlaceListBean) {
        // An empty or missing curPageData leaves the place list without a layout manager or
        // adapter; when there is data it is shown in a horizontal row.
        data.curPageData.notNullOrEmpty {
            val layoutManager = LinearLayoutManager(this@VenueDetailActivity)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            findViewById<RecyclerView>(R.id.rv_place_list).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rv_place_list).adapter =
                ActivityPlaceAdapter(it)
        }
    }

    private fun showRecommendData(data: ArrayList<RecommendListBean>) {
        // A tap on a recommended item opens the detail screen chosen by its resType, passing its
        // link, id and external flag.
        data.notNullOrEmpty {
            val adapter = VenueRecommendAdapter(data)
            WonderfulRecommend(this, findViewById<LinearLayout>(R.id.layout_wonderful_recommend), adapter)
            adapter.setItemClick { _, item ->
                Jumper.startDetailActivity(
                    item.resType,
                    item.h5Link,
                    item.resId,
                    item.isExternal
                )
            }
        }
    }

    /**
     * The button's current selected flag decides the request: selected sends clPraise and
     * unselected sends praise. The flag changes only when praiseBean emits.
     */
    private fun praise() {
        val shouldCancel = findViewById<TabView>(R.id.tv_good).isSelected
        if (shouldCancel) {
            viewModel.clPraise(venueId, "")
        } else if (!shouldCancel) {
            viewModel.praise(venueId, "")
        }
    }

    private fun collect() {
        val shouldCancel = findViewById<TabView>(R.id.tv_collect).isSelected
        if (shouldCancel) {
            viewModel.clCollect(venueId, "")
        } else if (!shouldCancel) {
            viewModel.collect(venueId, "")
        }
    }

    // Selects the tab matching the first visible section of the scroll layout
    private fun scrollTabStatus() {
        // The first visible child is compared by reference with each section view; any other child
        // matches no branch and leaves the tab as it is.
        val view = findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
            .findFirstVisibleView()
        when (view) {
            findViewById<NestedScrollView>(R.id.layout_summary) -> tabStatus(0)
            findViewById<LinearLayout>(R.id.layout_activity_place) -> tabStatus(1)
            findViewById<LinearLayout>(R.id.layout_wonderful_recommend) -> tabStatus(2)
            findViewById<DetailPostComment>(R.id.layout_post_comment) -> tabStatus(3)
        }
    }

    /**
     * Scrolls to the index's section using a 42dp offset converted to pixels; an index outside 0
     * to 3 does nothing.
     */
    private fun scrollToTab(index: Int) {
        when (index) {
            0 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
                .smoothScrollToChildWithOffset(
                    findViewById<NestedScrollView>(R.id.layout_summary),
                    dp2px(42f)
                )

            1 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
                .smoothScrollToChildWithOffset(
                    findViewById<LinearLayout>(R.id.layout_activity_place),
                    dp2px(42f)
                )

            2 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
                .smoothScrollToChildWithOffset(
                    findViewById<LinearLayout>(R.id.layout_wonderful_recommend),
                    dp2px(42f)
                )

            3 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_activity_scroll)
                .smoothScrollToChildWithOffset(
                    findViewById<DetailPostComment>(R.id.layout_post_comment),
                    dp2px(42f)
                )
        }
    }

    /**
     * Selects only the tab at the index and clears the other three.
     */
    private fun tabStatus(index: Int) {
        if (index == currentTab) return
        currentTab = index
        tabList.forEachIndexed { i, tabView ->
            tabView.isSelected =
                index == i
        }
    }

    companion object {
        /**
         * A null id is stored as an empty string, so initData always finds the extra.
         */
        fun start(venueId: String?) {
            val intent = Intent()
            intent.putExtra("var1", venueId ?: "")
            TaskUtils.start(intent, VenueDetailActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_venue_detail
    }
}
