/*
 * Shows an online training course: course details, a chapter video player, recommendations and
 * paged comments, with praise, collect, share, follow-teacher and sign-up actions. Requests go
 * through the view model, and the observers registered in observeListener render each result as it
 * arrives. Both chapter lists share videoList and send every click to courseItemClick, which plays
 * the chapter through the player proxy and keeps the highlighted row in step in both lists. Each
 * time playback switches chapter, and when the screen is destroyed, studyRecord sends the current
 * chapter id, play time and ratio on an IO coroutine.
 */
package com.welberel.hlj.cloud.muke.view.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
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
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.bridge.view.TitleBar
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.muke.component.play.ListVideoPlayProxy2
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.manager.MukeManager
import com.welberel.hlj.cloud.muke.model.OnlineTrainViewModel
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
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.DetailPostComment
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import com.welberel.hlj.cloud.primary.web.SystemWebView
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSize

/**
 * 线上培训
 */
class OnlineTrainActivity : BaseActivity() {

    /**
     * Source of every LiveData consumed in observeListener; loadData and the click handlers only
     * fire requests on it.
     */
    private val viewModel: OnlineTrainViewModel by viewModels()

    /**
     * Index order (teacher summary, course summary, recommend, comments) must match the index
     * branches in scrollToTab and scrollTabStatus. It is lazy so the lookups run after the layout
     * is set.
     */
    private val tabList: Array<View> by lazy {
        arrayOf(findViewById<TabView>(R.id.tv_teach_summary),
                findViewById<TabView>(R.id.tv_course_summary),
                findViewById<TabView>(R.id.tv_wonderful_recommend),
                findViewById<TabView>(R.id.tv_evaluation))
    }

    /**
     * Index of the highlighted tab; it starts at 0, so an initial tabStatus(0) returns early.
     */
    private var currentTab = 0

    /**
     * Read from the "var1" extra that start() puts on the intent; used by every request, both
     * survey URLs and each study record.
     */
    private var courseId = ""

    /**
     * One list backs both chapter adapters, so it is only changed in place (clear/addAll) to keep
     * both adapters pointing at the same data.
     */
    private var videoList = arrayListOf<ChapterBean>()

    /**
     * Lazy so the container lookups run after the layout exists; initView registers it as a
     * lifecycle observer on first access.
     */
    private val videoProxy by lazy {
        ListVideoPlayProxy2(this,
                findViewById<FrameLayout>(R.id.layout_contain),
                findViewById<FrameLayout>(R.id.layout_landscape_container))
    }

    /**
     * Written only in onConfigurationChanged; onToggleScreen reads it to request the opposite
     * orientation.
     */
    private var isLandScape = false

    private lateinit var chapterAdapter: ChapterHorizontalAdapter
    private lateinit var chapterVerticalAdapter: ChapterVerticalAdapter

    private var currentPlayPosition = 0
    /**
     * Index of the row last marked as playing; notifyPlayItem refreshes it to clear the old
     * highlight, and playNextVideo adds 1 to it.
     */
    private var oldPlayPosition = 0

    private var commentList = arrayListOf<CommentBean>()

    /**
     * Wraps commentList; refreshComments replaces the rows and comments appends a page.
     */
    private val commentAdapter by lazy {
        CommentListAdapter(commentList)
    }

    /**
     * Paper ids used in the survey and exam URLs; showData sets them to "" when absent and hides
     * the matching button.
     */
    private var mPaper1Id = ""
    private var mPaper2Id = ""
    private var mTeacherId = ""
    /**
     * Raw follow flag from the course detail; the isAttention observer flips it between "1" and
     * "0" after each follow or unfollow.
     */
    private var isAttention: String? = null
    private var mSignUp = ""

    override fun getLayoutId(): Int = R.layout.activity_online_train

    override fun initView() {
        courseId = intent.getStringExtra("var1").toString()
        lifecycle.addObserver(videoProxy)
        findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_comment_list).adapter = commentAdapter
        // Asks the view model for the next page as the list nears its end; the page comes back
        // through the comments observer and is appended.
        findViewById<RecyclerView>(R.id.rv_comment_list).loadMore(3) {
            viewModel.loadMoreComments()
        }

        videoProxy.addLearnReceiver()
    }

    /**
     * Builds the horizontal strip and the vertical full chapter list over the shared videoList;
     * the adapters must exist before chapterList runs, because it notifies both.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.rv_course_list).layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        chapterAdapter = ChapterHorizontalAdapter(this, videoList)
        findViewById<RecyclerView>(R.id.rv_course_list).adapter = chapterAdapter
        chapterAdapter.setItemClick { position, bean ->
            courseItemClick(position, bean)
        }

        findViewById<RecyclerView>(R.id.rv_chapter_list).layoutManager = LinearLayoutManager(this)
        chapterVerticalAdapter = ChapterVerticalAdapter(this, videoList)
        findViewById<RecyclerView>(R.id.rv_chapter_list).adapter = chapterVerticalAdapter
        chapterVerticalAdapter.setItemClick { position, bean ->
            courseItemClick(position, bean)
        }
    }

    /**
     * The loading indicator is dismissed either by the failure observer or when the course detail
     * arrives; recommendations and comments load independently.
     */
    override fun loadData() {
        showLoading()
        viewModel.onlineTrain(courseId)
        viewModel.recommendList(courseId)

        viewModel.initFetchComments(courseId)
    }

    override fun initListener() {
        // Observers are registered first so that results of the requests started in loadData reach
        // the UI.
        observeListener()
        findViewById<TitleBar>(R.id.layout_title_bar).setBarBackClick {
            finish()
        }
        observe(this, viewModel.getShareBean) {
            onWebShareDetail(this, it.title, it.imgsrc, it.content, it.url)
        }

        findViewById<DetailPostComment>(R.id.layout_post_comment).onClickPost {
            // The commentSuc observer later clears the input via cleanComment.
            viewModel.postComment(courseId, it.toString(), "course")
        }

        // Without login the tap opens login instead; praise() picks praise or cancel from the
        // button's current selected state.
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

        // A tap highlights the tab and then smooth scrolls. The scroll listener calls tabStatus
        // again as the content moves, and the early return in tabStatus keeps those repeated calls
        // cheap.
        tabList.forEachIndexed { index, view ->
            view.setOnClickListener {
                tabStatus(index)
                scrollToTab(index)
            }
        }

        findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).setOnScrollChange { _, _, _, _ ->
            scrollTabStatus()
        }

        // The full chapter panel slides in from the bottom over 800 ms and is made visible.
        findViewById<TextView>(R.id.tv_check_all).setOnClickListener {
            val openAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
            openAnim.duration = 800
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).startAnimation(openAnim)
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).setVisibility()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            val closeAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
            closeAnim.duration = 800
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).startAnimation(closeAnim)
            findViewById<ConstraintLayout>(R.id.layout_all_chapter).setGone()
        }

        videoProxy.setOnVideoPlayerCallback(object : ListVideoPlayProxy2.OnVideoPlayerCallback {
            override fun onToggleScreen() {
                // Asks for the opposite of the current orientation; onConfigurationChanged then
                // updates isLandScape and forwards the change to the proxy.
                requestedOrientation = if (isLandScape) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            override fun onClickNext() {
                playNextVideo()
            }

            override fun onCompleteGoOnNext() {
                playNextVideo()
            }

        })
        // The survey URL carries the course id as resId and mPaper1Id; the exam URL below uses
        // mPaper2Id.
        findViewById<ImageView>(R.id.iv_investigate).setOnClickListener {
            val url = "${HttpUrls.h5Url}${HttpUrls.investigate_URL}?resId=${courseId}&paperId=${mPaper1Id}"
            Jumper.startWebViewActivity(url)
        }
        findViewById<ImageView>(R.id.iv_exam).setOnClickListener {
            val url = "${HttpUrls.h5Url}${HttpUrls.EXAM_URL}?resId=${courseId}&paperId=${mPaper2Id}"
            Jumper.startWebViewActivity(url)
        }
        findViewById<TextView>(R.id.tv_attention).setOnClickListener {
            if (UserManger.isLogin()) {
                // Follow or unfollow is chosen from the stored flag, not the button state; the
                // isAttention observer flips the flag once the call succeeds.
                val attention = isAttention.getBoolean()
                when {
                    attention -> {
                        viewModel.cancelAttention(mTeacherId)
                    }
                    !attention -> {
                        viewModel.attention(mTeacherId)
                    }
                }
            } else {
                Jumper.startLoginActivity()
            }
        }
        findViewById<RoundTextView>(R.id.tv_sing_up).setOnClickListener {
            // The singUp observer greys the button and enables learning state on the proxy after
            // success.
            viewModel.singUpLearn(courseId)
        }

        // Keeps the latest play time and ratio reported by the player so studyRecord can send them
        // when the chapter changes or the screen closes.
        videoProxy.playTimeCallback = { time, ratio ->
            playTime = time
            playRatio = ratio.toDouble()
        }

    }

    /**
     * Renders a loaded course and sets the state the click handlers depend on: paper ids, teacher
     * id, follow flag and chapter list. It also starts the first chapter and logs a play for the
     * course.
     */
    private fun showData(bean: CourseDetailBean) {

        mPaper1Id = bean.paper1Id ?: ""
        mPaper2Id = bean.paper2Id ?: ""

        findViewById<TextView>(R.id.tv_course_title).setStr(bean.resName)
        findViewById<TextView>(R.id.tv_publish_time).setResStr(R.string.publish_time, bean.pubTime)
        findViewById<TextView>(R.id.tv_scan).isTextEmpty(bean.views)
        findViewById<ImageView>(R.id.iv_teacher_avatar).loadCircle(bean.teacherImg)
        findViewById<TextView>(R.id.tv_teacher_summary).setStr(bean.teacherDesc)
        mTeacherId = bean.teacherId ?: ""
        if (!bean.introduction.isNullOrBlank()) {
            // Each progress update calls checkLayoutChange so the scroller measures again as the
            // WebView content grows.
            findViewById<SystemWebView>(R.id.tv_summary).loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml(bean.introduction), "text/html", "utf-8", null)
            findViewById<SystemWebView>(R.id.tv_summary).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                }
            }
        } else {
            // A blank introduction still loads a placeholder page, so the summary section keeps
            // its height and scroll behaviour.
            findViewById<SystemWebView>(R.id.tv_summary).loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml("暂无简介"), "text/html", "utf-8", null)
            findViewById<SystemWebView>(R.id.tv_summary).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                }
            }
        }

        findViewById<TextView>(R.id.tv_attention).setAttention(bean.isAttenion)
        isAttention = bean.isAttenion
        if (bean.paper1Id.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_investigate).setGone()
        }
        if (bean.paper2Id.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_exam).setGone()
        }
        // Set here rather than in initListener because it needs the loaded resId and resType; each
        // showData call replaces the listener.
        findViewById<TabView>(R.id.tv_share).setOnClickListener {
            viewModel.clickShare(bean.resId, bean.resType)
            viewModel.getShare(bean.resId, bean.resType)
        }
        mSignUp = bean.isSignUp ?: ""
        // isSignUp "1" greys the button and enables learning; otherwise learning is off, and
        // bookState "2" shows course_finish while any other value shows sign_up_learn, both on the
        // 35796D colour.
        if (bean.isSignUp == "1") {
            findViewById<RoundTextView>(R.id.tv_sing_up).text = getString(R.string.sign_up)
            findViewById<RoundTextView>(R.id.tv_sing_up).setBackgroundColor(resources.getColor(R.color.color_999999))
            videoProxy.setLearnState(true)
        } else {
            videoProxy.setLearnState(false)
            if (bean.bookState == "2") {
                findViewById<RoundTextView>(R.id.tv_sing_up).text = getString(R.string.course_finish)

            } else {
                findViewById<RoundTextView>(R.id.tv_sing_up).text = getString(R.string.sign_up_learn)
            }

            findViewById<RoundTextView>(R.id.tv_sing_up).setBackgroundColor(resources.getColor(R.color.color_35796D))
        }
        // Counts fall back to "0" when blank; e.g. likes null shows praise_text formatted with
        // "0".
        if (!bean.likes.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_good).text =
                    getString(R.string.praise_text, bean.likes)
        } else {
            findViewById<TabView>(R.id.tv_good).text = getString(R.string.praise_text, "0")
        }
        // This selected state is what praise() reads to choose praise or cancel.
        findViewById<TabView>(R.id.tv_good).isSelected = bean.isPraise.getBoolean()
        if (!bean.collects.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_collect).text =
                    getString(R.string.collect_text, bean.collects)
        } else {
            findViewById<TabView>(R.id.tv_collect).text = getString(R.string.collect_text, "0")
        }
        findViewById<TabView>(R.id.tv_collect).isSelected = bean.isCollect.getBoolean()
        if (!bean.shares.isNullOrBlank()) {
            findViewById<TabView>(R.id.tv_share).text =
                    getString(R.string.share_text, bean.shares)
        } else {
            findViewById<TabView>(R.id.tv_share).text = getString(R.string.share_text, "0")
        }
        // The chapter section is shown and filled only through the first lambda; the second hides
        // it.
        bean.resDetial.notNullOrEmpty({
            findViewById<LinearLayout>(R.id.layout_chapter).setVisibility()
            chapterList(it)
        }) {
            findViewById<LinearLayout>(R.id.layout_chapter).setGone()
        }

        // Records a play and a log entry with type "3" for the course itself each time details are
        // shown.
        viewModel.addPlayNum(bean.resId)

        viewModel.saveLog("3",bean.resType,bean.resId)
    }

    private fun showRecommend(recommendList: ArrayList<RecommendBean>) {
        recommendList.notNullOrEmpty { list ->
            val adapter = RecommendAdapter(this, list, 2)
            WonderfulRecommend(this, findViewById(R.id.layout_wonderful_recommend), adapter)
            adapter.setItemClick { _, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
        }
    }

    /**
     * Replaces the shared list, sets chapterId and starts playback of the first chapter from its
     * saved studyendtime, defaulting to 0.0, then refreshes both adapters.
     */
    private fun chapterList(videos: ArrayList<ChapterBean>) {
        videoList.clear()
        videoList.addAll(videos)

        val bean = videos[0]
        chapterId = bean.courseDetailId ?: ""
        videoProxy.onlinePlay(bean.playUrl, bean.resId, bean.studyendtime?.toDouble() ?: 0.0)

        chapterAdapter.notifyDataSetChanged()
        chapterVerticalAdapter.notifyDataSetChanged()
    }

    /**
     * studyRecord runs before chapterId changes, so the progress of the chapter being left is
     * recorded under its own id.
     */
    private fun courseItemClick(position: Int, bean: ChapterBean) {
        studyRecord()
        if (oldPlayPosition != position) {
            currentPlayPosition = position
        }
        chapterId = bean.courseDetailId ?: ""

        videoProxy.onlinePlay(bean.playUrl, bean.resId, bean.studyendtime?.toDouble() ?: 0.0)

        viewModel.addPlayNum(bean.resId)

        viewModel.saveLog("3",bean.resType,bean.resId)

        notifyPlayItem(position)
    }

    /**
     * Refreshes the old and new rows in both adapters, then stores the new index as
     * oldPlayPosition; e.g. moving from 2 to 5 refreshes rows 2 and 5, and the next switch will
     * clear 5.
     */
    private fun notifyPlayItem(position: Int) {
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
     * Only the horizontal strip is scrolled, placing the playing item at its left edge.
     */
    private fun chapterScrollPosition(position: Int) {
        val lm = findViewById<RecyclerView>(R.id.rv_course_list).layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Does nothing when the index is already current; otherwise clears every tab and selects only
     * the one at that index.
     */
    private fun tabStatus(index: Int) {
        if (index == currentTab) {
            return
        }
        currentTab = index
        tabList.forEachIndexed { i, v ->
            v.isSelected = false
            if (index == i) {
                v.isSelected = true
            }
        }
    }

    /**
     * Each index scrolls its section to the top with an offset of dp2px(42f); indexes outside 0..3
     * do nothing.
     */
    private fun scrollToTab(index: Int) {
        when (index) {
            0 -> {
                findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<NestedScrollView>(R.id.layout_teacher_summary), dp2px(42f))
            }
            1 -> {
                findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<NestedScrollView>(R.id.layout_course_summary), dp2px(42f))
            }
            2 -> {
                findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<LinearLayout>(R.id.layout_wonderful_recommend), dp2px(42f))
            }
            3 -> {
                findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(findViewById<DetailPostComment>(R.id.layout_post_comment), dp2px(42f))
            }
        }
    }

    /**
     * Highlights the tab whose section is the scroller's first visible child; any other first
     * child leaves the tab unchanged.
     */
    private fun scrollTabStatus() {
        when (findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).findFirstVisibleView()) {
            findViewById<NestedScrollView>(R.id.layout_teacher_summary) -> {
                tabStatus(0)
            }
            findViewById<NestedScrollView>(R.id.layout_course_summary) -> {
                tabStatus(1)
            }
            findViewById<LinearLayout>(R.id.layout_wonderful_recommend) -> {
                tabStatus(2)
            }
            findViewById<DetailPostComment>(R.id.layout_post_comment) -> {
                tabStatus(3)
            }
        }
    }

    /**
     * A selected button means already praised, so it cancels; otherwise it praises. The praiseBean
     * observer then flips the state.
     */
    private fun praise() {
        val praise = findViewById<TabView>(R.id.tv_good).isSelected
        when {
            praise -> {
                viewModel.clPraise(courseId, "")
            }
            !praise -> {
                viewModel.praise(courseId, "")
            }
        }
    }

    private fun collect() {
        val collect = findViewById<TabView>(R.id.tv_collect).isSelected
        when {
            collect -> {
                viewModel.clCollect(courseId, "")
            }
            !collect -> {
                viewModel.collect(courseId, "")
            }
        }
    }

    private fun observeListener() {
        observe(this, viewModel.failure) {
            dismissLoading()
        }
        observe(this, viewModel.onlineTrainBean) {
            dismissLoading()
            showData(it)
        }
        observe(this, viewModel.recommendList, ::showRecommend)
        observe(this, viewModel.praiseBean) {
            // The selected state is flipped locally on success; the count is replaced only when
            // the response carries a non-blank num.
            findViewById<TabView>(R.id.tv_good).isSelected = !findViewById<TabView>(R.id.tv_good).isSelected
            val num = it?.num
            if (!num.isNullOrBlank()) {
                findViewById<TabView>(R.id.tv_good).text = getString(R.string.praise_text, num)
            }
        }
        observe(this, viewModel.collectBean) {
            findViewById<TabView>(R.id.tv_collect).isSelected = !findViewById<TabView>(R.id.tv_collect).isSelected
            val num = it?.num
            if (!num.isNullOrBlank()) {
                findViewById<TabView>(R.id.tv_collect).text = getString(R.string.collect_text, num)
            }
        }
        observe(this, viewModel.refreshComments) {
            commentAdapter.setData(it)
        }
        observe(this, viewModel.comments) {
            commentAdapter.setMoreData(it)
        }
        observe(this, viewModel.commentSuc) {
            // Passes the result to the comment view so it can clear its input.
            findViewById<DetailPostComment>(R.id.layout_post_comment).cleanComment(it)
        }
        observe(this, viewModel.singUp) {
            findViewById<RoundTextView>(R.id.tv_sing_up).text = getString(R.string.sign_up)
            findViewById<RoundTextView>(R.id.tv_sing_up).setBackgroundColor(resources.getColor(R.color.color_999999))
            videoProxy.setLearnState(true)
        }

        observe(this, viewModel.isAttention) {
            // Anything other than "1", including null, becomes "1"; "1" becomes "0".
            isAttention = if (isAttention == "1") {
                "0"
            } else {
                "1"
            }
            findViewById<TextView>(R.id.tv_attention).setAttention(isAttention)
        }
    }

    /**
     * The next index is derived from oldPlayPosition. E.g. with 3 chapters and oldPlayPosition 2,
     * index 3 is outside 0..2, so the proxy is told the last item was reached instead of starting
     * playback.
     */
    private fun playNextVideo() {
        studyRecord()
        currentPlayPosition = oldPlayPosition + 1
        if (isPositionInList(currentPlayPosition)) {
            val bean = videoList[currentPlayPosition]
            chapterId = bean.courseDetailId ?: ""
            videoProxy.onlinePlay(bean.playUrl, bean.resId, bean.studyendtime?.toDouble()
                    ?: 0.0)
            notifyPlayItem(currentPlayPosition)
        } else {
            videoProxy.setReceiverGroupConfig(true)
            videoProxy.setVideoPlayLastItem(true)
        }

    }

    private fun isPositionInList(position: Int): Boolean {
        return position in videoList.indices
    }

    /**
     * Also reapplies the AutoSize density after rotation, because the screen width changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        videoProxy.onConfigurationChanged(newConfig)
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    override fun onBackPressed() {
        // The proxy gets the first chance to handle back; the activity closes only when it returns
        // false.
        if (videoProxy.onBackPressed()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the final progress of the current chapter when the screen closes.
        studyRecord()
    }


    private var playTime = 0
    private var playRatio = 0.0
    /**
     * Id of the chapter currently playing; set before every onlinePlay call so studyRecord can tag
     * progress with it.
     */
    private var chapterId = ""
    private fun studyRecord() {
        // Copies the fields into locals before launching, so the coroutine sends the values as
        // they were at this call even if a chapter switch changes them right after.
        val chapterId = chapterId
        val playTime = playTime
        val playRatio = playRatio
        GlobalScope.launch(Dispatchers.IO) {
            MukeManager().studyRecord(courseId, chapterId, playTime, playRatio)
        }
    }

    companion object {
        fun start(courseId: String?) {
            // A null course id is stored as "", so initView always finds a "var1" extra when
            // started through here.
            TaskUtils.start(Intent().putExtra("var1", courseId ?: ""), OnlineTrainActivity::class.java)
        }
    }
}
