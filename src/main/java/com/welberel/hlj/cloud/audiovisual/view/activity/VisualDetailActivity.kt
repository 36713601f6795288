/*
 * Shows the detail screen for one audio or video resource, identified by the id the launching
 * intent carries. Detail, recommendations and comments are requested from the view model, and each
 * is rendered when its observed value arrives. The detail's video list, or a one-item list built
 * from the detail itself, becomes the playlist. A horizontal strip and a full-screen vertical
 * chooser share that playlist, and clicks, "next" and completion all go through notifyPlayItem,
 * which keeps oldPlayPosition as the highlighted index. Three tab views follow the scroll position
 * of the content, and the player's full-screen toggle drives orientation, which
 * onConfigurationChanged then records in isLandScape.
 */
package com.welberel.hlj.cloud.audiovisual.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.audiovisual.domain.VideoBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualDetailBean
import com.welberel.hlj.cloud.audiovisual.model.VisualDetailViewModel
import com.welberel.hlj.cloud.audiovisual.view.adapter.VideoHorizontalAdapter
import com.welberel.hlj.cloud.audiovisual.view.adapter.VideoVerticalAdapter
import com.welberel.hlj.cloud.muke.component.play.ListVideoPlayProxy2
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.muke.view.adapter.RecommendAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.isTextEmpty
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import kotlinx.android.synthetic.main.activity_visual_detail.*
import me.jessyan.autosize.AutoSize

/** 音视频详情 */
class VisualDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts the id into the "var1" extra that initView reads back, with a null id stored as an
         * empty string, and hands the intent to TaskUtils to launch this screen.
         */
        fun start(videoId: String?) {
            Intent().apply {
                putExtra("var1", videoId ?: "")
                TaskUtils.start(this, VisualDetailActivity::class.java)
            }
        }
    }

    private val viewModel by viewModels<VisualDetailViewModel>()
    /**
     * Resolved lazily so the view lookups happen on first use. The array order sets tab indices 0,
     * 1 and 2, which tabStatus, scrollToTab and scrollTabStatus all rely on.
     */
    private val tabList: Array<View> by lazy {
        arrayOf(tv_course_summary, tv_wonderful_recommend, tv_evaluation)
    }

    // 传递过来的ID
    private var videoId = ""
    /**
     * This single list instance is handed to both chapter adapters, so chapterList refills it in
     * place instead of replacing it.
     */
    private var videoList = ArrayList<VideoBean>()
    /**
     * Created on first access, which is the addObserver call in initView, and bound to the
     * portrait and landscape containers.
     */
    private val videoProxy: ListVideoPlayProxy2 by lazy {
        ListVideoPlayProxy2(this, layout_contain, layout_landscape_container)
    }

    private var commentList = ArrayList<CommentBean>()
    /**
     * The adapter receives commentList; later pages reach it through setData and setMoreData from
     * the observers.
     */
    private val commentAdapter by lazy { CommentListAdapter(commentList) }

    /**
     * Both adapters are assigned only in chapterList, so notifyPlayItem would throw
     * UninitializedPropertyAccessException if it ran before any playlist was shown.
     */
    private lateinit var chapterAdapter: VideoHorizontalAdapter// 横向的播放列表
    private lateinit var chapterVerticalAdapter: VideoVerticalAdapter// 全屏的播放列表
    //是否全屏
    private var isLandScape = false
    //当前播放位置
    private var currentPlayPosition = 0;
    // 上次播放位置
    private var oldPlayPosition = 0
    // 选中的TabLayout
    private var currentTab = 0

    override fun getLayoutId(): Int = R.layout.activity_visual_detail

    override fun initView() {
        // Reads the id written by start; every later view-model call for praise, collect, comments
        // and recommendations uses it.
        videoId = intent.getStringExtra("var1").toString()

        // Registering the proxy lets it receive this activity's lifecycle events.
        lifecycle.addObserver(videoProxy)

        rv_comment_list.layoutManager = LinearLayoutManager(this)
        rv_comment_list.adapter = commentAdapter
        // Attaches the loadMore extension so that scrolling the comment list asks the view model
        // for further comments.
        rv_comment_list.loadMore(3) { viewModel.loadMoreComments() }
    }

    override fun loadData() {
        // The loading indicator is dismissed by either the visualDetailBean observer or the
        // failure observer.
        showLoading()
        viewModel.visualDetail(videoId)
        viewModel.recommendList(videoId)
        viewModel.initFetchComments(videoId)
    }

    override fun initListener() {
        observeListener()

        layout_title_bar.setBarBackClick { finish() }

        // H5页面分享
        observe(this, viewModel.getShareBean) {
            onWebShareDetail(
                this,
                it.title,
                it.imgsrc,
                it.content,
                it.url
            )
        }

        // 点击评论
        layout_post_comment.onClickPost { viewModel.postComment(videoId, it.toString()) }

        // 点赞
        tv_good.setOnClickListener { if (UserManger.isLogin()) praise() else Jumper.startLoginActivity() }
        // 收藏
        tv_collect.setOnClickListener {
            if (UserManger.isLogin()) collect() else Jumper.startLoginActivity()
        }

        // 课程信息滚动TabLayout
        tabList.forEachIndexed { i, view ->
            //跳转滚动到对应位置
            view.setOnClickListener {
                // Marks the tab first and then scrolls, so scrollTabStatus, called during the
                // scroll, finds currentTab already set.
                tabStatus(i)
                scrollToTab(i)
            }
        }
        //根据滚动位置改变TabLayout状态
        layout_scroll_content.setOnScrollChange { _, _, _, _ -> scrollTabStatus() }

        //选集
        tv_check_all.setOnClickListener {
            // Slides the all-chapters panel in over 800 ms, which overrides the duration in the
            // animation resource, and makes it visible.
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
            animation.duration = 800
            layout_all_chapter.startAnimation(animation)
            layout_all_chapter.setVisibility()
        }
        //选集-关闭
        iv_close.setOnClickListener {
            // Plays the slide-out animation, also forced to 800 ms, and hides the panel.
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
            animation.duration = 800
            layout_all_chapter.startAnimation(animation)
            layout_all_chapter.setGone()
        }
        //播放器全屏转换监听
        videoProxy.setOnVideoPlayerCallback(object: ListVideoPlayProxy2.OnVideoPlayerCallback{
            override fun onToggleScreen() {
                // Chooses the opposite of isLandScape. That flag is set only in
                // onConfigurationChanged, so the toggle follows the orientation actually applied
                // rather than the last request.
                requestedOrientation = if (isLandScape) {
                    //竖屏
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else{
                    //横屏
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            // The "next" button and automatic continuation after completion share playNextVideo.
            override fun onClickNext() {
                playNextVideo()
            }

            override fun onCompleteGoOnNext() {
                playNextVideo()
            }
        })
    }

    // 更新页面数据
    private fun showData(bean: VisualDetailBean) {
        // If entity is null, nothing is rendered, although loading has already been dismissed.
        bean.entity?.let { item ->
            // 标题
            tv_course_title.setStr(item.resName)
            // 发布时间
            tv_publish_time.setResStr(R.string.publish_time, item.pubTime)
            // 浏览数
            tv_scan.isTextEmpty(item.views)
            // 简介
            val content = item.resContent
            // Blank content is replaced with a placeholder summary. Both branches install a client
            // that calls checkLayoutChange on every progress update, so the scroll container
            // re-checks its layout as the web content loads.
            if (content.isNullOrBlank()) {
                tv_summary.loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml("暂无简介"), "text/html", "utf-8", null)
                tv_summary.webChromeClient = object : WebChromeClient() {

                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        layout_scroll_content.checkLayoutChange()
                    }
                }
            } else {
                tv_summary.loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml(content), "text/html", "utf-8", null)
                tv_summary.webChromeClient = object : WebChromeClient() {

                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        super.onProgressChanged(view, newProgress)
                        layout_scroll_content.checkLayoutChange()
                    }
                }
            }

            // 点赞
            if (item.likes.isNullOrBlank()) tv_good.text = getString(R.string.praise_text, "0") else tv_good.text = getString(R.string.praise_text, item.likes)
            // The selection state set here is what praise reads to choose between praising and
            // cancelling.
            tv_good.isSelected = item.isPraise.getBoolean()

            // 收藏
            if (item.collects.isNullOrBlank()) tv_collect.text = getString(R.string.collect_text, "0") else tv_collect.text = getString(R.string.collect_text, item.collects)
            // Collect follows the same pattern: collect reads this selection state to pick collect
            // or clCollect.
            tv_collect.isSelected = item.isCollect.getBoolean()

            // 分享
            if (item.shares.isNullOrBlank()) tv_share.text = getString(R.string.share_text, "0") else tv_share.text = getString(R.string.share_text, item.shares)

            // A share tap makes two calls: clickShare, and getShare, whose result comes back
            // through the getShareBean observer, which opens the share sheet.
            tv_share.setOnClickListener {
                viewModel.clickShare(item.resId, item.resType)
                viewModel.getShare(item.resId, item.resType)          //分享H5页面
            }

            // 章节
            item.videoList.notNullOrEmpty({
                layout_chapter.setVisibility()
                chapterList(it)
            }, {
                val list = ArrayList<VideoBean>()
                val bean = VideoBean()
                bean.duration = item.duration
                bean.resName = item.resName
                bean.resId = item.resId
                bean.rawSource = item.rawSource
                bean.resType = item.resType
                list.add(bean)
                chapterList(list)
            })

            // Counts a play and logs it with "3" for the first item, matching what courseItemClick
            // does for clicked items.
            viewModel.addPlayNum(item.resId)
            viewModel.saveLog("3", item.resType, item.resId)
        }
    }

    // 精彩推荐
    private fun showRecommend(list: ArrayList<RecommendBean>) {
        list.notNullOrEmpty {
            // The recommendations are wrapped in a RecommendAdapter and shown inside
            // layout_wonderful_recommend through WonderfulRecommend.
            val adapter = RecommendAdapter(this, it, 2)
            WonderfulRecommend(this, layout_wonderful_recommend, adapter).apply {
                adapter.setItemClick { _, item ->
                    with(item) {
                        // A recommendation tap opens its own detail through Jumper, passing type,
                        // H5 link, id and isExternal.
                        Jumper.startDetailActivity(resType, h5Link, resId, isExternal)
                    }
                }
            }
        }
    }

    //播放列表
    internal fun chapterList(list: ArrayList<VideoBean>) {
        // The list must be non-empty because list[0] is read; the fallback in showData always
        // supplies one item. Clearing and adding keeps the instance the adapters hold.
        videoList.clear()
        videoList.addAll(list)
        // Starts the first item right away; the position fields are not changed here.
        videoProxy.play(list[0].rawSource, list[0].resId)
        val context = this
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_course_list.layoutManager = layoutManager
        // Both adapters are rebuilt on every call, each registering a click handler that routes to
        // courseItemClick.
        chapterAdapter = VideoHorizontalAdapter(context, videoList)
        rv_course_list.adapter = chapterAdapter
        rv_course_list.setHasFixedSize(true)
        chapterAdapter.setItemClick { i, item ->
            courseItemClick(i, item)
        }
        rv_chapter_list.layoutManager = LinearLayoutManager(context)
        chapterVerticalAdapter = VideoVerticalAdapter(context, videoList)
        rv_chapter_list.adapter = chapterVerticalAdapter
        chapterVerticalAdapter.setItemClick { i, item ->
            courseItemClick(i, item)
        }
    }

    /**
     * 点击播放列表的视频
     * */
    private fun courseItemClick(
        position: Int,
        item: VideoBean
    ) {
        // currentPlayPosition changes only when a different item from the highlighted one is
        // clicked.
        if (oldPlayPosition != position) {
            currentPlayPosition = position
        }
        videoProxy.play(item.rawSource, item.resId)
        // Only clicked items are counted and logged here; playNextVideo plays without these calls.
        viewModel.addPlayNum(item.resId)
        viewModel.saveLog("3", item.resType, item.resId)
        notifyPlayItem(position)
    }

    /**
     * 切换播放item后，联动刷新播放列表和隔壁的播放列表
     * */
    private fun notifyPlayItem(position: Int) {
        // Each adapter refreshes the previous row and the new row. For example, moving from 1 to 3
        // redraws rows 1 and 3 and then stores 3 as oldPlayPosition. Reversing the order would
        // leave the old highlight stale.
        chapterAdapter.setPlayPosition(position)
        chapterAdapter.notifyItemChanged(oldPlayPosition)
        chapterAdapter.notifyItemChanged(position)
        chapterVerticalAdapter.setPlayPosition(position)
        chapterVerticalAdapter.notifyItemChanged(oldPlayPosition)
        chapterVerticalAdapter.notifyItemChanged(position)
        oldPlayPosition = position
        chapterScrollPosition(position)
    }

    /**
     * 定位播放的位置item
     */
    private fun chapterScrollPosition(position: Int) {
        // Only the horizontal strip is scrolled; an offset of 0 aligns the playing item with the
        // start of the strip.
        val layoutManager = rv_course_list.layoutManager as LinearLayoutManager?
        layoutManager!!.scrollToPositionWithOffset(position, 0)
    }

    // Tab状态切换
    private fun tabStatus(index: Int) {
        // Returning early on the current tab lets scrollTabStatus call this on every scroll event
        // without redrawing the tabs.
        if (index == currentTab) return
        currentTab = index
        // Clears every tab and selects only the tab at index, so exactly one tab stays selected.
        tabList.forEachIndexed { i, view ->
            view.isSelected = false
            if (index == i) view.isSelected = true
        }
    }

    // Tab切换滚动
    private fun scrollToTab(index: Int) {
        when (index) {
            // Each tab index maps to its section view; all three scroll with the same dp2px(42.0f)
            // offset.
            0 -> layout_scroll_content.smoothScrollToChildWithOffset(layout_course_summary, dp2px(42.0f))
            1 -> layout_scroll_content.smoothScrollToChildWithOffset(layout_wonderful_recommend, dp2px(42.0f))
            2 -> layout_scroll_content.smoothScrollToChildWithOffset(layout_post_comment, dp2px(42.0f))
        }
    }

    // 滚动时Tab状态改变
    private fun scrollTabStatus() {
        // If the first visible view is none of the three sections, the tab state is left as it is.
        when (layout_scroll_content.findFirstVisibleView()) {
            layout_course_summary -> tabStatus(0)
            layout_wonderful_recommend -> tabStatus(1)
            layout_post_comment -> tabStatus(2)
        }
    }

    // 点赞
    private fun praise() {
        val isPraised = tv_good.isSelected
        // The current selection decides the request: a selected button calls clPraise, and an
        // unselected one calls praise.
        if (isPraised) viewModel.clPraise(videoId, "") else if (!isPraised) viewModel.praise(videoId, "")
    }

    // 收藏
    private fun collect() {
        val isCollected = tv_collect.isSelected
        // Same rule as praise: a selected button calls clCollect, and an unselected one calls
        // collect.
        if (isCollected) viewModel.clCollect(videoId, "") else if (!isCollected) viewModel.collect(videoId, "")
    }

    private fun observeListener() {

        // A failure only dismisses loading, leaving whatever is already shown.
        observe(this, viewModel.failure) {
            dismissLoading()
        }

        // 音视频详情
        observe(this, viewModel.visualDetailBean) {
            dismissLoading()
            showData(it)
        }

        // Recommendations are passed straight to showRecommend.
        observe(this, viewModel.recommendList, ::showRecommend)

        // 评论刷新
        observe(this, viewModel.refreshComments) { commentAdapter.setData(it) }
        // 加载更多评论
        observe(this, viewModel.comments) { commentAdapter.setMoreData(it) }

        observe(this, viewModel.praiseBean) {
            // Any praise result flips the selection. The label changes only when num is non-blank,
            // so a blank count keeps the old number while the state still toggles.
            tv_good.isSelected = !tv_good.isSelected
            val num = it?.num
            if (num.isNullOrBlank()) return@observe
            tv_good.text = getString(R.string.praise_text, num)
        }

        observe(this, viewModel.collectBean) {
            // Mirrors the praise handling: the selection always flips, and the count text is kept
            // when num is blank.
            tv_collect.isSelected = !tv_collect.isSelected
            val num = it?.num
            if (num.isNullOrBlank()) return@observe
            tv_collect.text = getString(R.string.collect_text, num)
        }

        // 评论成功
        observe(this, viewModel.commentSuc){
            layout_post_comment.cleanComment(it)
        }
    }

    //播放下一首
    private fun playNextVideo() {
        //播放下一集
        currentPlayPosition = oldPlayPosition + 1
        // The next index is always oldPlayPosition + 1. For example, with 3 videos and
        // oldPlayPosition 2, the index is 3, which is out of range, so the end-of-list branch
        // runs.
        if (isPositionInList(currentPlayPosition)) {
            val item = videoList[currentPlayPosition]
            videoProxy.play(item.rawSource,item.resId)
            notifyPlayItem(currentPlayPosition)
        }else{
            //列表播放完毕
            videoProxy.setReceiverGroupConfig(true)
            // Tells the player that the list has ended, instead of starting another item.
            videoProxy.setVideoPlayLastItem(true)
        }
    }

    /**
     * 判断该pos是否在播放列表范围内
     * */
    private fun isPositionInList(position: Int): Boolean {
        // Accepts only 0 up to size - 1, so an empty list accepts nothing.
        return position >= 0 && position < videoList.size
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // isLandScape tracks the applied orientation; onToggleScreen reads it to choose the next
        // request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isLandScape = true
        }else{
            //竖屏
            isLandScape = false
        }
        // After the player is told of the change, AutoSize recomputes density for the new screen
        // configuration.
        videoProxy.onConfigurationChanged(newConfig)
        //传入当前设备的dpi
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    override fun onBackPressed() {
        // The player gets the first chance at the back press; when it returns true, the activity
        // does not finish.
        if (videoProxy.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
