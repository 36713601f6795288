/*
 * Shows one culture item's details, plays its video and lists its recommendations and comments.
 * loadData asks the view model for details, recommendations and the first comment page.
 * initListener registers observers that draw each result as it arrives. Praise, collect, share and
 * comment clicks call back into the view model, and its answers update the tabs. Four section tabs
 * and the scroll container stay in sync: a tab click scrolls to its section, and scrolling
 * reselects the tab. The video proxy follows the lifecycle and also receives orientation changes
 * and back presses.
 */
package com.welberel.cloud.culture.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.cloud.culture.domain.CultureDetailBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.model.CultureDetailViewModel
import com.welberel.cloud.culture.view.adapter.LiveAdapter
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.muke.component.play.SingleVideoPlayProxy
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.DetailPostComment
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import com.welberel.hlj.cloud.primary.web.SystemWebView
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout

/**
 * 云文化直播/点播详情
 */
class CultureDetailActivity : BaseActivity() {
    private val viewModel by viewModels<CultureDetailViewModel>()
    /**
     * Read from the "var1" extra in initView and passed to every view model request; start always
     * supplies that extra, using an empty string in place of null.
     */
    private var cultureId = ""

    /**
     * Lazy, so the two container lookups run on first use, which is the lifecycle registration in
     * initView.
     */
    private val videoProxy by lazy {
        SingleVideoPlayProxy(
            this,
            this.findViewById<FrameLayout>(R.id.layout_contain),
            this.findViewById<FrameLayout>(R.id.layout_landscape_contain)
        )
    }
    /**
     * Starts at 0, so a first tabStatus(0) returns early without changing any tab's selection.
     */
    private var currentTab = 0
    /**
     * The array order sets the index used by tabStatus, scrollToTab and scrollTabStatus: 0
     * summary, 1 activity unit, 2 recommend, 3 evaluation.
     */
    private val tabList: Array<View> by lazy {
        arrayOf(
            this.findViewById<TabView>(R.id.tv_live_summary),
            this.findViewById<TabView>(R.id.tv_activity_unit),
            this.findViewById<TabView>(R.id.tv_wonderful_recommend),
            this.findViewById<TabView>(R.id.tv_evaluation)
        )
    }

    /**
     * The adapter is built on this same list object and fills it through setData and setMoreData.
     */
    private var commentList = ArrayList<CommentBean>()
    private val commentAdapter by lazy { CommentListAdapter(commentList) }

    override fun initView() {
        cultureId = intent.getStringExtra("var1").toString()
        // Registering the proxy lets it react to the activity's lifecycle events.
        this.lifecycle.addObserver(videoProxy)
        this.findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.rv_comment_list).adapter = commentAdapter
        // Later comment pages come from viewModel.loadMoreComments and reach the
        // viewModel.comments observer, which appends them.
        this.findViewById<RecyclerView>(R.id.rv_comment_list).loadMore(3) {
            viewModel.loadMoreComments()
        }
    }

    override fun getLayoutId() = R.layout.activity_culture_detail
    /**
     * Only fires the requests; every result is delivered to an observer registered in
     * initListener.
     */
    override fun loadData() {
        viewModel.cultureDetail(cultureId)
        viewModel.recommendList(cultureId)
        viewModel.initFetchComments(cultureId)
    }

    override fun initListener() {
        setBack()
        observe(viewModel.detailData, this::showDetail)
        observe(viewModel.recommendList, this::showRecommend)
        // A refresh replaces the adapter's data, while a further page is appended.
        observe(viewModel.refreshComments) { commentAdapter.setData(it) }
        observe(viewModel.comments) { commentAdapter.setMoreData(it) }
        // After a successful post, the input view is cleared with the returned value.
        observe(viewModel.commentSuc) {
            val comment = this.findViewById<DetailPostComment>(R.id.layout_post_comment)
            comment.cleanComment(it)
        }

        // Flips the local selection rather than reading a state from the reply, and changes the
        // count only when num is non-blank. Example: unselected with num "12" becomes selected
        // with the text formatted from "12"; a blank num only flips the selection.
        observe(viewModel.praiseBean) {
            this.findViewById<TabView>(R.id.tv_good).isSelected = !this.findViewById<TabView>(R.id.tv_good).isSelected
            val praise = it?.num
            if (!praise.isNullOrBlank()) this.findViewById<TabView>(R.id.tv_good).text = getString(R.string.praise_text, praise)
        }

        observe(viewModel.getShareBean) {
            onWebShareDetail(this, it.title, it.imgsrc, it.content, it.url)
        }

        observe(viewModel.collectBean) {
            this.findViewById<TabView>(R.id.tv_collect).isSelected = !this.findViewById<TabView>(R.id.tv_collect).isSelected
            val collect = it?.num
            if (!collect.isNullOrBlank()) this.findViewById<TabView>(R.id.tv_collect).text = getString(R.string.collect_text, collect)
        }

        // Both buttons need a logged-in user; otherwise the login screen opens and no request is
        // sent.
        val goodTab = this.findViewById<TabView>(R.id.tv_good)
        goodTab.setOnClickListener {
            if (UserManger.isLogin()) praise()
            else Jumper.startLoginActivity()
        }

        val collectTab = this.findViewById<TabView>(R.id.tv_collect)
        collectTab.setOnClickListener {
            if (UserManger.isLogin()) collect()
            else Jumper.startLoginActivity()
        }

        // isLandSpace is updated only in onConfigurationChanged, so the toggle picks the opposite
        // of the last orientation reported by the system.
        videoProxy.setOnVideoPlayerCallback(object : SingleVideoPlayProxy.OnVideoPlayerCallback {
            override fun onToggleScreen() {
                requestedOrientation = if (isLandSpace) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        })

        // A click selects the tab and scrolls to its section; the scroll listener below then calls
        // tabStatus with the same index, which returns early.
        tabList.forEachIndexed { index, view ->
            view.setOnClickListener {
                tabStatus(index)
                scrollToTab(index)
            }
        }

        // Every scroll change recomputes the selected tab from the first visible section.
        findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).setOnScrollChange { _, _, _, _ -> scrollTabStatus() }
        this.findViewById<DetailPostComment>(R.id.layout_post_comment).onClickPost {
            viewModel.postComment(cultureId, it.toString())
        }
    }

    /**
     * Nothing is drawn when entity is null.
     */
    private fun showDetail(bean: CultureDetailBean) {
        bean.entity?.let {
            this.findViewById<TextView>(R.id.tv_culture_title).setStr(it.resName)
            this.findViewById<TextView>(R.id.tv_publish_time).setResStr(R.string.publish_time, it.pubTime)
            this.findViewById<TextView>(R.id.tv_scan).setStr(it.views)
            this.findViewById<TextView>(R.id.tv_host_unit_text).setStr(it.hostOrgs)
            this.findViewById<TextView>(R.id.tv_undertake_unit_text).setStr(it.helpOrgs)
            // Blank content falls back to the placeholder text "暂无简介". Both branches wrap the text
            // with HtmlUtil and load it with the asset folder as base URL. They also ask the
            // scroll container to recheck its layout on every progress update, while the web
            // view's page is still loading.
            if (null != it.resContent && it.resContent!!.isNotBlank())
                this.findViewById<SystemWebView>(R.id.tv_live_summary_content).apply {
                    loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml(it.resContent), "text/html", "utf-8", null)
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            this@CultureDetailActivity.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                        }
                    }
                }
            else
                this.findViewById<SystemWebView>(R.id.tv_live_summary_content).apply {
                    loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml("暂无简介"), "text/html", "utf-8", null)
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            this@CultureDetailActivity.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                        }
                    }
                }
            // A null or blank count is shown as "0"; the selection comes from the isPraise flag.
            if (!it.likes.isNullOrBlank())
                this.findViewById<TabView>(R.id.tv_good).text = getString(R.string.praise_text, it.likes)
            else
                this.findViewById<TabView>(R.id.tv_good).text = getString(R.string.praise_text, "0")
            this.findViewById<TabView>(R.id.tv_good).isSelected = it.isPraise.getBoolean()

            if (!it.collects.isNullOrBlank())
                this.findViewById<TabView>(R.id.tv_collect).text = getString(R.string.collect_text, it.collects)
            else
                this.findViewById<TabView>(R.id.tv_collect).text = getString(R.string.collect_text, "0")
            this.findViewById<TabView>(R.id.tv_collect).isSelected = it.isCollect.getBoolean()

            if (!it.shares.isNullOrBlank())
                this.findViewById<TabView>(R.id.tv_share).text = getString(R.string.share_text, it.shares)
            else
                this.findViewById<TabView>(R.id.tv_share).text = getString(R.string.share_text, "0")

            // The listener asserts that resId and resType are non-null when clicked. It reports
            // the click, then requests share data, which the getShareBean observer opens.
            this.findViewById<TabView>(R.id.tv_share).setOnClickListener { _ ->
                viewModel.clickShare(it.resId!!, it.resType!!)
                viewModel.getShare(it.resId!!, it.resType!!)
            }

            // liveState picks the URL to play: "0" intrUrl, "1" realtimeUrl, "2" storeUrl. Any
            // other value starts no playback.
            when (it.liveState) {
                "0" -> videoProxy.play(it.intrUrl, it.liveState)
                "1" -> videoProxy.play(it.realtimeUrl, it.liveState)
                "2" -> videoProxy.play(it.storeUrl, it.liveState)
            }
        }
    }

    /**
     * The adapter and the WonderfulRecommend section are only built inside the notNullOrEmpty
     * block. An item click opens the detail screen through Jumper with that item's type, link, id
     * and external flag.
     */
    private fun showRecommend(list: ArrayList<CultureLiveBean>) {
        list.notNullOrEmpty {
            val adapter = LiveAdapter(this, it)
            WonderfulRecommend(this, this.findViewById(R.id.layout_wonderful_recommend), adapter)
            adapter.setItemClick { position, item ->
                Jumper.startDetailActivity(item.resType, item.h5Link, item.resId, item.isExternal)
            }
        }
    }

    /**
     * The current selection decides the request: a selected tab sends clPraise, an unselected one
     * sends praise. The observer flips the tab when the reply arrives.
     */
    private fun praise() {
        if (this.findViewById<TabView>(R.id.tv_good).isSelected)
            viewModel.clPraise(cultureId, "")
        else if (!this.findViewById<TabView>(R.id.tv_good).isSelected)
            viewModel.praise(cultureId, "")
    }

    /**
     * Same choice as praise, based on the collect tab's selection: clCollect when selected,
     * collect otherwise.
     */
    private fun collect() {
        if (this.findViewById<TabView>(R.id.tv_collect).isSelected)
            viewModel.clCollect(cultureId, "")
        else if (!this.findViewById<TabView>(R.id.tv_collect).isSelected)
            viewModel.collect(cultureId, "")
    }

    /**
     * The first visible view is matched by identity against the four sections. Any other view
     * leaves the selected tab unchanged.
     */
    private fun scrollTabStatus() {
        val view = this.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).findFirstVisibleView()
        when (view) {
            this.findViewById<NestedScrollView>(R.id.layout_live_summary) ->
                tabStatus(0)
            this.findViewById<ConstraintLayout>(R.id.layout_activity_unit) ->
                tabStatus(1)
            this.findViewById<LinearLayout>(R.id.layout_wonderful_recommend) ->
                tabStatus(2)
            this.findViewById<DetailPostComment>(R.id.layout_post_comment) ->
                tabStatus(3)
        }
    }

    /**
     * Each section is scrolled to with the same 42dp offset; an index outside 0..3 does nothing.
     */
    private fun scrollToTab(index: Int) {
        when (index) {
            0 ->
                this.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
                    .smoothScrollToChildWithOffset(this.findViewById<NestedScrollView>(R.id.layout_live_summary), dp2px(42f))
            1 ->
                this.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
                    .smoothScrollToChildWithOffset(this.findViewById<ConstraintLayout>(R.id.layout_activity_unit), dp2px(42f))
            2 ->
                this.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
                    .smoothScrollToChildWithOffset(this.findViewById<LinearLayout>(R.id.layout_wonderful_recommend), dp2px(42f))
            3 ->
                this.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
                    .smoothScrollToChildWithOffset(this.findViewById<DetailPostComment>(R.id.layout_post_comment), dp2px(42f))
        }
    }

    /**
     * Clears every tab and then selects only the one at index, so exactly one tab in range ends up
     * selected.
     */
    private fun tabStatus(index: Int) {
        if (index == currentTab) return
        currentTab = index
        tabList.forEachIndexed { i, view ->
            view.isSelected = false
            if (index == i) {
                view.isSelected = true
            }
        }
    }

    /** 是否是横屏状态 **/
    private var isLandSpace = false
    /**
     * Records the new orientation for onToggleScreen before forwarding the change to the proxy.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandSpace = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        videoProxy.onConfigurationChanged(newConfig)
    }

    /**
     * The proxy gets the first chance to consume the back press; the activity only handles it when
     * the proxy returns false.
     */
    override fun onBackPressed() {
        if (videoProxy.onBackPressed()) return
        super.onBackPressed()
    }

    companion object {
        /**
         * A null id is stored as an empty string, so initView always finds the extra.
         */
        fun start(cultureId: String?) {
            TaskUtils.start(
                Intent().putExtra("var1", cultureId ?: ""),
                CultureDetailActivity::class.java
            )
        }
    }
}
