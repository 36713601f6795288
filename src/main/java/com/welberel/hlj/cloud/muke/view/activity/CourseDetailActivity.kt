/*
 * Shows a course detail screen: the course, recommendations and comments are requested from
 * CourseDetailViewModel, and each result is drawn when its LiveData is observed. The selected
 * chapter is kept in step across three places: a horizontal chapter strip, a vertical all-chapters
 * panel and CourseDetailHelper, which plays the chosen chapter. Four tabs scroll the
 * ConsecutiveScrollerLayout to their sections, and scrolling in turn moves the tab selection. The
 * praise, collect and follow buttons read their current UI state to choose which request to send,
 * then flip that state when a response is observed. loadData reads courseId, which initView sets
 * from the intent, so initView has to run first.
 */
package com.welberel.hlj.cloud.muke.view.activity

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.bridge.view.TitleBar
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.muke.component.CourseDetailHelper
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.model.CourseDetailViewModel
import com.welberel.hlj.cloud.muke.view.adapter.ChapterHorizontalAdapter
import com.welberel.hlj.cloud.muke.view.adapter.ChapterVerticalAdapter
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.muke.view.adapter.RecommendAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.isTextEmpty
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.setAttention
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
import me.jessyan.autosize.AutoSize

class CourseDetailActivity : BaseActivity() {

    //当前播放章节
    private var currentPlayPosition = 0
    /**
     * Index last highlighted in both chapter adapters. courseItemClick compares against it to
     * avoid restarting the same chapter, and notifyPlayItem redraws it to clear the old highlight.
     * It starts at 0 to match the first chapter, which chapterList plays by default.
     */
    private var oldPlayPosition = 0

    //当前tab
    private var currentTab = 0

    //是否横屏
    private var isLandScape = false

    /**
     * 课程id
     */
    private var courseId: String = ""

    //选集横向适配
    private lateinit var chapterAdapter: ChapterHorizontalAdapter

    //选集纵向适配
    private lateinit var chapterVerticalAdapter: ChapterVerticalAdapter

    /**
     * The array order is the tab index used by tabStatus, scrollToTab and scrollTabStatus: 0
     * teacher summary, 1 course summary, 2 recommendations, 3 comments. The array is lazy, so the
     * views are looked up only after the layout exists.
     */
    private val tabList: Array<View> by lazy {
        arrayOf(
            findViewById<TabView>(R.id.tv_teach_summary),
            findViewById<TabView>(R.id.tv_course_summary),
            findViewById<TabView>(R.id.tv_wonderful_recommend),
            findViewById<TabView>(R.id.tv_evaluation)
        )
    }

    /**
     * 评论列表
     */
    private val commentList = arrayListOf<CommentBean>()
    /**
     * The adapter is built on commentList. Refreshed and appended pages reach it through setData
     * and setMoreData in observeListener.
     */
    private val commentAdapter by lazy { CommentListAdapter(commentList) }

    /**
     * 是否关注
     */
    private var isAttention :String? = null

    /**
     * Built on first use, which is the lifecycle registration in initView, so R.id.layout_content
     * must already be inflated by then.
     */
    private val helper by lazy {
        val layout = findViewById<ConstraintLayout>(R.id.layout_content)
        CourseDetailHelper(this, layout)
    }

    /**
     * 老师id
     */
    private var mTeacherId: String = ""

    private val viewModel: CourseDetailViewModel by viewModels()

    companion object {
        // Passes the course id under the "var1" extra, turning a null id into an empty string;
        // initView reads the same key.
        fun start(courseId: String?) {
            val intent = Intent()
            intent.putExtra("var1", courseId.orEmpty())
            TaskUtils.start(intent, CourseDetailActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_course_detail

    override fun initView() {
        courseId = intent.getStringExtra("var1").toString()
        // Keeps the screen awake for as long as this activity's window is shown, which covers
        // chapter playback through the helper.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Registering the helper as a lifecycle observer lets it follow the activity's lifecycle
        // events.
        lifecycle.addObserver(helper)
        findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_comment_list).adapter = commentAdapter
        val view = findViewById<RecyclerView>(R.id.rv_comment_list)
        // Asks the ViewModel for the next page of comments; those results come back through
        // viewModel.comments and are appended.
        view.loadMore(3) {
            viewModel.loadMoreComments()
        }
    }

    override fun loadData() {
        // The loading indicator stays up until either courseDetailBean or failure is observed.
        showLoading()
        viewModel.courseDetail(courseId)
        viewModel.recommendList(courseId)
        viewModel.initFetchComments(courseId)
    }

    override fun initListener() {
        observeListener()

        findViewById<TitleBar>(R.id.layout_title_bar).setBarBackClick {
            finish()
        }

        // Fires after the share tab calls getShare, and passes the returned fields to the share
        // sheet.
        observe(viewModel.getShareBean) {
            onWebShareDetail(this, it.title, it.imgsrc, it.content, it.url)
        }

        //发布评论
        findViewById<DetailPostComment>(R.id.layout_post_comment).onClickPost {
            // When the post succeeds, commentSuc clears the input box.
            viewModel.postComment(courseId, it.toString(), "course")
        }

        //点赞
        findViewById<TabView>(R.id.tv_good).setOnClickListener {
            // Praise, collect and follow all send a logged-out user to login instead of sending a
            // request.
            if (UserManger.isLogin()) {
                praise()
            } else {
                Jumper.startLoginActivity()
            }
        }

        //收藏
        findViewById<TabView>(R.id.tv_collect).setOnClickListener {
            if (UserManger.isLogin()) {
                collect()
            } else {
                Jumper.startLoginActivity()
            }
        }

        //点击tab标签、滚动到相应区域
        tabList.forEachIndexed { index, _ ->
            tabList[index].setOnClickListener {
                tabStatus(index)
                scrollToTab(index)
            }
        }

        //滚动事件
        findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).setOnScrollChange { _, _, _, _ ->
            scrollTabStatus()
        }

        //查看全部章节
        findViewById<TextView>(R.id.tv_check_all).setOnClickListener {
            // The chapter panel slides in from the bottom over 800 ms, which replaces the
            // animation's own duration. The close button below plays the reverse animation.
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
            animation.duration = 800
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).startAnimation(animation)
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).setVisibility()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
            animation.duration = 800
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).startAnimation(animation)
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).setGone()
        }

        //关注
        findViewById<TextView>(R.id.tv_attention).setOnClickListener {
            if (UserManger.isLogin()) {
                // isAttention comes from the course detail and is flipped locally after each
                // follow response, so this choice follows the latest toggle.
                val yes = isAttention.getBoolean()
                if (yes) viewModel.cancelAttention(mTeacherId)
                else if (!yes) viewModel.attention(mTeacherId)
            } else {
                Jumper.startLoginActivity()
            }
        }
    }

    /**
     * Fills the header, summary, counters and chapter section from one detail response, then
     * records a play and a log entry for the course.
     */
    private fun showData(bean: CourseDetailBean) {
        findViewById<TextView>(R.id.tv_course_title).setStr(bean.resName)
        findViewById<TextView>(R.id.tv_publish_time).setResStr(R.string.publish_time, bean.pubTime)
        findViewById<TextView>(R.id.tv_scan).isTextEmpty(bean.views)
        findViewById<ImageView>(R.id.iv_teacher_avatar).loadCircle(bean.teacherImg)
        findViewById<TextView>(R.id.tv_teacher_summary).setStr(bean.teacherDesc)
        // A null teacher id becomes "", and that empty value is what the follow requests receive.
        mTeacherId = bean.teacherId ?: ""
        val resContent = bean.resContent
        // Both branches load HTML through HtmlUtil with the asset folder as base URL; a blank
        // summary shows the placeholder text. Each load-progress update calls checkLayoutChange on
        // the scroller while the web content changes.
        if (!resContent.isNullOrBlank()) {
            findViewById<SystemWebView>(R.id.tv_summary).loadDataWithBaseURL(
                "file:///android_asset/",
                HtmlUtil.getHtml(resContent), "text/html", "utf-8", null
            )
            findViewById<SystemWebView>(R.id.tv_summary).webChromeClient = object :
                WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                }
            }
        } else {
            findViewById<SystemWebView>(R.id.tv_summary).loadDataWithBaseURL(
                "file:///android_asset/",
                HtmlUtil.getHtml("暂无简介"), "text/html", "utf-8", null
            )
            findViewById<SystemWebView>(R.id.tv_summary).webChromeClient = object :
                WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                }
            }
        }
        //是否关注
        findViewById<TextView>(R.id.tv_attention).setAttention(bean.isAttenion)
        isAttention = bean.isAttenion

        //点赞
        val likes = bean.likes
        // A blank or null count is shown as "0". Collect and share below follow the same rule.
        if (!likes.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_good).apply { text = getString(R.string.praise_text, likes) }
        } else {
            findViewById<TabView>(R.id.tv_good).apply {
                text = getString(R.string.praise_text, "0")
            }
        }
        //是否点赞过
        findViewById<TabView>(R.id.tv_good).isSelected = bean.isPraise.getBoolean()

        //收藏
        val collects = bean.collects
        if (!collects.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_collect).apply { text = getString(R.string.collect_text, collects) }
        } else {
            findViewById<TabView>(R.id.tv_collect).apply {
                text = getString(R.string.collect_text, "0")
            }
        }
        //是否收藏过
        findViewById<TabView>(R.id.tv_collect).isSelected = bean.isCollect.getBoolean()

        //分享
        val shares = bean.shares
        if (!shares.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_share).apply { text = getString(R.string.share_text, shares) }
        } else {
            findViewById<TabView>(R.id.tv_share).apply {
                text = getString(R.string.share_text, "0")
            }
        }
        // The listener is bound to this bean, so it is replaced each time detail data arrives. It
        // first records the click, then requests share data, which the getShareBean observer
        // shows.
        findViewById<TabView>(R.id.tv_share).setOnClickListener {
            //点分享记录日志
            viewModel.clickShare(bean.resId, bean.resType)
            //分享
            viewModel.getShare(bean.resId, bean.resType)
        }
        // A non-empty chapter list shows the section and builds both chapter lists; otherwise the
        // section is hidden.
        bean.resDetial.notNullOrEmpty(
            {
                findViewById<LinearLayout>(R.id.layout_chapter).setVisibility()
                chapterList(it)
            }
        ) {
            findViewById<LinearLayout>(R.id.layout_chapter).setGone()
        }
        viewModel.addPlayNum(bean.resId)
        viewModel.saveLog("3", bean.resType, bean.resId)
    }

    /**
     * Both adapters and the helper get the same list, so a position means the same chapter
     * everywhere. The caller only passes a non-empty list, so list[0] exists.
     */
    private fun chapterList(list: ArrayList<ChapterBean>) {
        helper.setList(list)
        val manager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = manager
        chapterAdapter = ChapterHorizontalAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = chapterAdapter
        findViewById<RecyclerView>(R.id.rv_course_list).setHasFixedSize(true)

        // Taps in both the strip and the vertical panel go through courseItemClick, which keeps
        // the two highlights and the playback together.
        chapterAdapter.setItemClick { position, bean ->
            courseItemClick(position, bean)
        }
        //默认播放第一个章节
        helper.playVideo(list[0])

        findViewById<RecyclerView>(R.id.rv_chapter_list).layoutManager = LinearLayoutManager(this)
        chapterVerticalAdapter = ChapterVerticalAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_chapter_list).adapter = chapterVerticalAdapter
        chapterVerticalAdapter.setItemClick { position, bean ->
            courseItemClick(position, bean)
        }
    }

    /**
     * 精彩推荐
     */
    private fun showRecommend(list: ArrayList<RecommendBean>) {
        // Builds the recommendation block only for a non-empty list. There is no else branch, so
        // an empty list leaves that section as the layout defines it.
        list.notNullOrEmpty(
            {
                val adapter = RecommendAdapter(this, it, 2)
                WonderfulRecommend(
                    this,
                    findViewById<LinearLayout>(R.id.layout_wonderful_recommend),
                    adapter
                )
                // Each recommendation opens its own detail screen by type, link, id and external
                // flag.
                adapter.setItemClick { _, data ->
                    Jumper.startDetailActivity(data.resType, data.h5Link, data.resId, data.isExternal)
                }
            })
    }

    /**
     * Example: oldPlayPosition 0 and a tap on position 2 plays chapter 2, records a play and a log
     * entry, then notifyPlayItem(2) redraws rows 0 and 2. A second tap on 2 skips playback and
     * only redraws.
     */
    private fun courseItemClick(position: Int, bean: ChapterBean) {
        if (oldPlayPosition != position) {
            currentPlayPosition = position
            helper.currentPlayPosition = position
            helper.playVideo(bean)
            viewModel.addPlayNum(bean.resId)
            viewModel.saveLog("3", bean.resType, bean.resId)
        }
        notifyPlayItem(position)
    }

    /**
     * Requires chapterList to have run first, because both adapters are lateinit.
     */
    fun notifyPlayItem(position: Int) {
        chapterAdapter.apply {
            setPlayPosition(position)
            notifyItemChanged(oldPlayPosition)
            notifyItemChanged(position)
        }
        chapterVerticalAdapter.apply {
            setPlayPosition(position)
            notifyItemChanged(oldPlayPosition)
            notifyItemChanged(position)
        }

        // Must come after the notifications, which still need the old index to clear its
        // highlight. The helper gets the same value.
        oldPlayPosition = position
        helper.oldPlayPosition = position
        chapterScrollPosition(position)
    }

    /**
     * Moves only the horizontal strip, putting the chapter at its leading edge with zero offset.
     */
    private fun chapterScrollPosition(position: Int) {
        val layoutManager = findViewById<RecyclerView>(R.id.rv_course_list).layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * 切换屏幕属性&适配屏幕
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The landscape flag is stored here because onBackPressed reads it.
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        helper.setLandScape(isLandScape)
        helper.onConfigurationChanged()
        // Re-applies the AutoSize density for the new screen configuration.
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    /**
     * In landscape, back toggles the player's screen mode through the helper instead of leaving
     * the activity.
     */
    override fun onBackPressed() {
        if (isLandScape) {
            helper.onToggleScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns early on the current tab. Otherwise it clears every tab and selects only the given
     * index.
     */
    private fun tabStatus(position: Int) {
        if (position == currentTab) return
        currentTab = position
        tabList.forEachIndexed { index, view ->
            view.isSelected = false
            if (position == index) {
                view.isSelected = true
            }
        }
    }

    /**
     * Each tab index scrolls to its section with the same 42 dp offset; any other index does
     * nothing.
     */
    private fun scrollToTab(index: Int) {
        if (index == 0) {
            findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<NestedScrollView>(R.id.layout_teacher_summary), dp2px(42f))
        } else if (index == 1) {
            findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<NestedScrollView>(R.id.layout_course_summary), dp2px(42f))
        } else if (index == 2) {
            findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<LinearLayout>(R.id.layout_wonderful_recommend), dp2px(42f))
        } else if (index == 3) {
            findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<DetailPostComment>(R.id.layout_post_comment), dp2px(42f))
        }
    }

    /**
     * Only the four section views map to tabs. Any other first visible child leaves the selected
     * tab unchanged.
     */
    private fun scrollTabStatus() {
        val layout = findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content)
        val firstVisibleView = layout.findFirstVisibleView()
        if (firstVisibleView == findViewById<NestedScrollView>(R.id.layout_teacher_summary)) {
            tabStatus(0)
        } else if (firstVisibleView == findViewById<NestedScrollView>(R.id.layout_course_summary)) {
            tabStatus(1)
        } else if (firstVisibleView == findViewById<LinearLayout>(R.id.layout_wonderful_recommend)) {
            tabStatus(2)
        } else if (firstVisibleView == findViewById<DetailPostComment>(R.id.layout_post_comment)) {
            tabStatus(3)
        }
    }

    /**
     * 点赞
     */
    private fun praise() {
        // A selected button sends the cancel request and an unselected one sends praise, both with
        // the "MOOCTRAIN" type. The praiseBean observer flips the state afterwards.
        val isPraise = findViewById<TabView>(R.id.tv_good).isSelected
        if (isPraise) {
            viewModel.clPraise(courseId, "MOOCTRAIN")
        } else if (!isPraise) {
            viewModel.praise(courseId, "MOOCTRAIN")
        }
    }

    /**
     * 收藏
     */
    private fun collect() {
        val isCollect = findViewById<TabView>(R.id.tv_collect).isSelected
        if (isCollect) {
            viewModel.clCollect(courseId, "MOOCTRAIN")
        } else if (!isCollect) {
            viewModel.collect(courseId, "MOOCTRAIN")
        }
    }

    /**
     * 观察监听
     */
    private fun observeListener() {
        // A failure only hides the loading indicator; nothing else on screen changes.
        observe(viewModel.failure) {
            dismissLoading()
        }

        observe(viewModel.courseDetailBean) {
            dismissLoading()
            showData(it)
        }

        observe(viewModel.recommendList, ::showRecommend)

        observe(viewModel.praiseBean) {
            // Praise and cancel share this LiveData, so each response flips the selection. The
            // count is replaced only when the response carries a non-blank number.
            findViewById<TabView>(R.id.tv_good).isSelected = !findViewById<TabView>(R.id.tv_good).isSelected
            val str = it?.num
            if (!str.isNullOrBlank()) findViewById<TabView>(R.id.tv_good).apply { text = getString(R.string.praise_text, str) }
        }

        observe(viewModel.collectBean) {
            // Works like praise: the response flips the collected state and updates the count only
            // when it is non-blank.
            findViewById<TabView>(R.id.tv_collect).isSelected = !findViewById<TabView>(R.id.tv_collect).isSelected
            val str = it.num
            if (!str.isNullOrBlank()) findViewById<TabView>(R.id.tv_collect).apply { text = getString(R.string.collect_text, str) }
        }

        observe(viewModel.refreshComments) {
            // A refresh replaces the whole comment list.
            commentAdapter.setData(it)
        }
        // Each further page of comments is added after the ones shown.
        observe(viewModel.comments) {
            commentAdapter.setMoreData(it)
        }

        //评论成功
        observe(viewModel.commentSuc) { isRefresh ->
            findViewById<DetailPostComment>(R.id.layout_post_comment).cleanComment(isRefresh)
        }

        observe(viewModel.isAttention){
            //1,关注  0，取消
            isAttention = if (isAttention == "1") "0" else "1"
            findViewById<TextView>(R.id.tv_attention).setAttention(isAttention)
        }
    }
}
