/*
 * Shows one audio resource's detail page: LiveData from AudioDetailViewModel fills the header
 * counts, an HTML summary, an album play list, recommendations and paged comments, while an
 * AudioPlayer tied to the activity lifecycle plays the tracks. Playback rests on two parallel
 * lists: albumList feeds the list adapter, and audios holds the source URLs at the same positions,
 * with curIndex pointing into both. handleDetailView can seed them with the single resource, and
 * handleAudioAlbum replaces them with the album page. Tabs and the scroll layout stay in step:
 * tapping a tab scrolls to its section, and scrolling selects the tab of the first visible
 * section.
 */
package com.welberel.hlj.cloud.audiovisual.view.activity

import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.listNotNullOrEmpty
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.AudioDetailBean
import com.welberel.hlj.cloud.audiovisual.domain.AudioRecommendBean
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.audiovisual.model.AudioDetailViewModel
import com.welberel.hlj.cloud.audiovisual.view.adapter.AudioAlbumListAdapter
import com.welberel.hlj.cloud.audiovisual.view.adapter.AudioRecommendAdapter
import com.welberel.hlj.cloud.muke.view.adapter.CommentListAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.onKeyboard
import com.welberel.hlj.cloud.primary.exts.praise
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.AudioPlayer
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.HtmlUtil
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.primary.view.DetailPostComment
import com.welberel.hlj.cloud.primary.view.WonderfulRecommend
import com.welberel.hlj.cloud.primary.web.SystemWebView
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.scroller.ConsecutiveScrollerLayout
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AudioDetailActivity : BaseActivity() {

    companion object {
        /**
         * Puts the id and type under the extras var1 and var2, which audioId and resType read back
         * later; a missing type falls back to "AUDIO" and a missing id to an empty string.
         */
        fun start(id: String, type: String) {
            val intent = Intent()
            intent.putExtra("var1", id)
            intent.putExtra("var2", type)
            TaskUtils.start(intent, AudioDetailActivity::class.java)
        }
    }

    private val viewModel by viewModels<AudioDetailViewModel>()
    /**
     * Lazy, so the views are looked up on first use rather than at construction, when no layout
     * exists yet. The array order is the section index used by tabStatus, scrollToTab and
     * scrollTabStatus: 0 summary, 1 album, 2 recommendations, 3 comments.
     */
    private val tabList by lazy {
        arrayOf(
            findViewById<TabView>(R.id.tv_audio_describe),
            findViewById(R.id.tv_audio_album),
            findViewById(R.id.tv_wonderful_recommend),
            findViewById(R.id.tv_evaluation)
        )
    }

    /**
     * Starts at 0, so a tap on the first tab before any other change returns early from tabStatus.
     */
    private var currentTab = 0
    private var isPraise = false
    private var isCollect = false
    /**
     * True while the list is in its original order; only the layout_begin and layout_end clicks
     * flip it, and each ignores a tap on the order already active.
     */
    private var isBegin = true
    /**
     * Changed in place rather than reassigned; its positions must stay aligned with audios,
     * because list clicks index audios by position.
     */
    private var albumList = arrayListOf<AudioDetailBean>()
    private val albumAdapter by lazy { AudioAlbumListAdapter(albumList) }
    private var commentList = arrayListOf<CommentBean>()
    private val commentAdapter by lazy { CommentListAdapter(commentList) }
    private val loading by lazy { TipDialog.CustomBuilder(this).create() }
    private val audioId by lazy { intent.getStringExtra("var1") ?: ""}
    private val resType by lazy { intent.getStringExtra("var2") ?: "AUDIO" }
    /**
     * After addAudioPlay this holds one URL per albumList entry in the same order, with an empty
     * string where sourceUrl is null.
     */
    private val audios = arrayListOf<String>()
    /**
     * Index into audios of the current track; nextAudio and aboveAudio keep it within 0 to size -
     * 1.
     */
    private var curIndex = 0
    private val play by lazy { AudioPlayer() }
    /**
     * Used on values passed to Date, so they are read as milliseconds; for example 125000 shows as
     * 02:05.
     */
    private var format = SimpleDateFormat("mm:ss")
    /**
     * resId of the track last chosen from the list or through play-all.
     */
    private var albumPlayId = ""

    override fun initView() {
        // Registers the player as a lifecycle observer of this activity, so it receives the
        // activity's lifecycle events.
        lifecycle.addObserver(play)
        //播放列表
        findViewById<RecyclerView>(R.id.rv_album_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_album_list).adapter = albumAdapter
        // The URL is taken from audios by the clicked position, so this works only while both
        // lists keep the same order. A position past the end of audios is still selected and
        // logged but not played.
        albumAdapter?.setItemClick { pos, bean ->
            albumPlayId = bean?.resId ?: ""
            curIndex = pos
            albumAdapter.setSelect(albumPlayId)
            if (curIndex < audios.size) {
                play.prepare(audios[curIndex], true)
            }
            // Logs the clicked track's id, whereas onResume logs the page's own audioId.
            viewModel.saveLog("3", resType, albumPlayId)
        }
        findViewById<RecyclerView>(R.id.rv_comment_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_comment_list).adapter = commentAdapter
        // Asks the view model for the next comment page; results come back through
        // viewModel.comments and are appended there.
        findViewById<RecyclerView>(R.id.rv_comment_list).loadMore(3) {
            viewModel.loadMoreComments()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the page returns to the foreground, not only on first display.
        viewModel.saveLog("3", resType, audioId)
    }

    override fun initData() {
        // Also closes the loading dialog that nextAudio and aboveAudio open.
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
            loading.dismiss()
        }
        observe(viewModel.getShareBean) {
            onWebShareDetail(this, it.title, it.imgsrc, it.content, it.url)
        }
        observe(viewModel.getAudioDetail()) {
            handleDetailView(it)
        }
        observe(viewModel.recommends) {
            handleRecommendView(it)
        }
        observe(viewModel.audioAlbum) {
            handleAudioAlbum(it)
        }
        // Refreshed comments replace the list, while the comments observer below appends a further
        // page.
        observe(viewModel.refreshComments) {
            commentAdapter?.setData(it)
        }
        observe(viewModel.comments) {
            commentAdapter?.setMoreData(it)
        }
        observe(viewModel.praiseBean) {
            // Toggled rather than read from the response, so it relies on each response answering
            // the call that praise() chose from the previous flag. The count text changes only
            // when the response carries a non-blank num.
            isPraise = !isPraise
            findViewById<ImageView>(R.id.iv_good).praise(isPraise)
            val praise = it?.num
            praise?.let {
                if (praise.isNotBlank()) {
                    findViewById<TextView>(R.id.tv_good).setResStr(R.string.praise_text, praise)
                }
            }
        }
        observe(viewModel.collectBean) {
            // Same toggle as praise: the flag flips on each response, and the count is updated
            // only for a non-blank num.
            isCollect = !isCollect
            findViewById<ImageView>(R.id.iv_favorite).praise(isCollect)
            val collect = it.num
            collect?.let {
                if (collect.isNotBlank()) {
                    findViewById<TextView>(R.id.tv_favorite).setResStr(R.string.collect_text, collect)
                }
            }
        }
        observe(viewModel.commentSuc) {
            findViewById<DetailPostComment>(R.id.layout_post_comment).cleanComment(it)
        }
    }

    override fun loadData() {
        // The detail and the first comment page are requested together; their results arrive
        // through the observers set up in initData.
        viewModel.fetchDetail(audioId, resType)
        viewModel.initFetchComments(audioId)
    }

    override fun getLayoutId(): Int = R.layout.activity_audio_detail

    override fun initListener() {
        setBack {
            finish()
        }
        findViewById<DetailPostComment>(R.id.layout_post_comment).onClickPost {
            viewModel.postComment(audioId, it.toString())
        }
        findViewById<ImageView>(R.id.iv_good).setOnClickListener {
            if (UserManger.isLogin()) {
                praise()
            } else {
                Jumper.startLoginActivity()
            }
        }

        findViewById<ImageView>(R.id.iv_favorite).setOnClickListener {
            if (UserManger.isLogin()) {
                collect()
            } else {
                Jumper.startLoginActivity()
            }
        }

        findViewById<LinearLayout>(R.id.layout_begin).setOnClickListener {
            // Reversing is needed only when the order actually changes, so a tap on the order
            // already shown does nothing.
            if (isBegin) return@setOnClickListener
            isBegin = !isBegin
            setSortState()
        }

        findViewById<LinearLayout>(R.id.layout_end).setOnClickListener {
            if (!isBegin) return@setOnClickListener
            isBegin = !isBegin
            setSortState()
        }

        findViewById<RoundTextView>(R.id.tv_audio_play_all).setOnClickListener {
            // albumList is reset to index 0 and plays audios[0], the same track in either order.
            if (albumList.isEmpty() || audios.isEmpty()) return@setOnClickListener
            curIndex = 0
            albumPlayId = albumList[0].resId ?: ""
            albumAdapter.setSelect(albumPlayId)
            play.prepare(audios[curIndex], true)
        }

        onKeyboard {
            // Hides the player bar while the keyboard is shown and brings it back when it closes.
            findViewById<ConstraintLayout>(R.id.v_play).visibility = if (it) View.GONE else View.VISIBLE
        }

        play.onProgress { current, duration ->
            findViewById<SeekBar>(R.id.seekbar).max = duration
            findViewById<SeekBar>(R.id.seekbar).progress = current
            findViewById<TextView>(R.id.tv_progress).text = format.format(Date(current.toLong()))
        }.onError {
            loading.dismiss()
            showToast("播放异常！")
        }.onPrepare {
            // Closes the loading dialog opened by nextAudio or aboveAudio and shows the total
            // length in the same mm:ss format.
            loading.dismiss()
            findViewById<TextView>(R.id.tvDuration).text = (format.format(Date(play.total().toLong())).apply {
                println("duration:$this")
            })
        }.onRunning {
            playState(it)
        }.onFinish {
            // Plays on into the next track when one ends; at the last track nextAudio returns and
            // playback stops.
            nextAudio()
        }

        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            nextAudio()
        }

        findViewById<ImageView>(R.id.btnAbove).setOnClickListener {
            aboveAudio()
        }

        findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            playAudio()
        }

        // The index passed in is the tab's position in tabList, which both selects it and picks
        // the section to scroll to.
        tabList.forEachIndexed { index, tabView ->
            tabView.setOnClickListener {
                tabStatus(index)
                scrollToTab(index)
            }
        }

        // Any scroll re-derives the selected tab from the first visible section.
        findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).setOnScrollChange { _, _, _, _ ->
            scrollTabStatus()
        }
    }

    /**
     * A null bean is ignored and leaves the page unchanged.
     */
    private fun handleDetailView(info: AudioDetailBean?) {
        info?.let {
            val radius = dp2px(4f)
            findViewById<ImageView>(R.id.iv_detail_bg).loadRoundedCorners(R.mipmap.bg_audio_detail_bg, radius, radius)
            findViewById<TextView>(R.id.tv_detail_name).setStr(it.resName)
            findViewById<TextView>(R.id.tv_listen).setResStr(R.string.scan_text, it.views, "0")
            findViewById<TextView>(R.id.tv_favorite).setResStr(R.string.collect_text, it.collects, "0")
            findViewById<TextView>(R.id.tv_sharp).setResStr(R.string.share_text, it.shares, "0")
            findViewById<TextView>(R.id.tv_good).setResStr(R.string.praise_text, it.likes, "0")

            val content = it.resContent
            // Both branches load HTML through HtmlUtil.getHtml; a blank resContent gets fixed
            // placeholder text instead. The chrome client calls checkLayoutChange on the scroll
            // layout at every progress step, so the layout is rechecked while the WebView content
            // loads.
            if (!content.isNullOrBlank()) {
                findViewById<SystemWebView>(R.id.tv_summary_content).apply {
                    loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml(content), "text/html", "utf-8", null)
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            this@AudioDetailActivity.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                        }
                    }
                }
            } else {
                findViewById<SystemWebView>(R.id.tv_summary_content).apply {
                    loadDataWithBaseURL("file:///android_asset/", HtmlUtil.getHtml("暂无简介"), "text/html", "utf-8", null)
                    webChromeClient = object : WebChromeClient() {
                        override fun onProgressChanged(view: WebView, newProgress: Int) {
                            super.onProgressChanged(view, newProgress)
                            this@AudioDetailActivity.findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).checkLayoutChange()
                        }

                    }
                }
            }
            // clickShare and getShare are called in turn; the share data comes back through
            // getShareBean, whose observer opens the share.
            findViewById<ImageView>(R.id.iv_sharp).setOnClickListener { _ ->
                viewModel.clickShare(it.resId!!, it.resType)
                viewModel.getShare(it.resId!!, it.resType)
            }
            // These flags set the starting state that praise() and collect() use to choose between
            // adding and cancelling.
            isPraise = it.isPraise.getBoolean()
            isCollect = it.isCollect.getBoolean()

            // For a standalone audio the list holds just this item; for other types the list is
            // left to handleAudioAlbum.
            if (resType == "AUDIO") {
                albumList.clear()
                albumList.add(it)
                albumAdapter.setSelect(it.resId ?: "")
            }

            val url = it.sourceUrl
            if (!url.isNullOrBlank()) {
                // Unlike the click paths, this calls prepare with only the URL.
                audios.clear()
                audios.add(url)
                play.prepare(url)
            }
        }
    }

    private fun handleRecommendView(bean: ArrayList<AudioRecommendBean>?) {
        bean?.let {
            it.notNullOrEmpty { list ->
                val recommendAdapter = AudioRecommendAdapter(this, list, 2)
                WonderfulRecommend(
                    this,
                    findViewById(R.id.layout_wonderful_recommend),
                    recommendAdapter
                )
                recommendAdapter.setItemClick { _, bean ->
                    Jumper.startAudioDetailActivity(bean?.resId ?: "",bean?.resType?: "AUDIO")
                }
            }
        }
    }

    /**
     * The list is replaced only inside the listNotNullOrEmpty block, but addAudioPlay runs after
     * it either way, so audios is rebuilt from albumList as it then stands.
     */
    private fun handleAudioAlbum(bean: PagedBean<AudioDetailBean>) {
        bean.curPageData.listNotNullOrEmpty({
            albumList.clear()
            albumList.addAll(it)
            albumAdapter.setSelect(it.getOrNull(0)?.resId ?: "")
        })
        addAudioPlay()
    }

    private fun praise() {
        // The current flag picks the call: cancel when already praised, praise otherwise; the
        // observer then flips the flag.
        if (isPraise) {
            viewModel.clPraise(audioId, "")
        } else if (!isPraise) {
            viewModel.praise(audioId, "")
        }
    }

    private fun collect() {
        // Same choice as praise(): cancel a collect already made, otherwise collect.
        if (isCollect) {
            viewModel.clCollect(audioId, "")
        } else if (!isCollect) {
            viewModel.collect(audioId, "")
        }
    }

    private fun tabStatus(position: Int) {
        // Returns early when the tab is already current, so repeated scroll events don't re-apply
        // selection.
        if (position == currentTab) return
        currentTab = position
        tabList.forEachIndexed { index, view ->
            view.isSelected = false
            if (position == index) {
                view.isSelected = true
            }
        }
    }

    private fun scrollToTab(index: Int) {
        // Every section uses the same dp2px(42f) offset; an index outside 0 to 3 does nothing.
        when (index) {
            0 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(
                findViewById(R.id.layout_summary),
                dp2px(42f)
            )
            1 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(
                findViewById(R.id.layout_album),
                dp2px(42f)
            )
            2 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(
                findViewById(R.id.layout_wonderful_recommend),
                dp2px(42f)
            )
            3 -> findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).smoothScrollToChildWithOffset(
                findViewById(R.id.layout_post_comment),
                dp2px(42f)
            )
        }
    }

    private fun scrollTabStatus() {
        // Maps the first visible child of the scroll layout to its tab index; any other child
        // leaves the selection as it is.
        val first = findViewById<ConsecutiveScrollerLayout>(R.id.layout_scroll_content).findFirstVisibleView()
        first?.let {
            when (it) {
                findViewById<NestedScrollView>(R.id.layout_summary) -> tabStatus(0)
                findViewById<ConstraintLayout>(R.id.layout_album) -> tabStatus(1)
                findViewById<LinearLayout>(R.id.layout_wonderful_recommend) -> tabStatus(2)
                findViewById<DetailPostComment>(R.id.layout_post_comment) -> tabStatus(3)
            }
        }
    }

    private fun setSortState() {
        // Reverses the list, the playback URLs and the current index together, so list positions
        // keep matching the URLs and next / previous go on from the playing track.
        albumList.reverse()
        audios.reverse()
        // Mirrors the index; for example, with 5 tracks and curIndex 1 it becomes 5 - 1 - 1 = 3.
        // On an empty list the sum is -1, which coerceAtLeast raises to 0.
        curIndex = (audios.size - 1 - curIndex).coerceAtLeast(0)
        albumAdapter.notifyDataSetChanged()

        // The active order label and icon get color_35796D and the other get color_999999.
        if (isBegin) {
            findViewById<TextView>(R.id.tv_begin).setTextColor(resources.getColor(R.color.color_35796D))
            findViewById<TextView>(R.id.tv_end).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<ImageView>(R.id.iv_begin).setColorFilter(resources.getColor(R.color.color_35796D))
            findViewById<ImageView>(R.id.iv_end).setColorFilter(resources.getColor(R.color.color_999999))
        } else {
            findViewById<TextView>(R.id.tv_begin).setTextColor(resources.getColor(R.color.color_999999))
            findViewById<TextView>(R.id.tv_end).setTextColor(resources.getColor(R.color.color_35796D))
            findViewById<ImageView>(R.id.iv_begin).setColorFilter(resources.getColor(R.color.color_999999))
            findViewById<ImageView>(R.id.iv_end).setColorFilter(resources.getColor(R.color.color_35796D))
        }
    }

    private fun playState(isPlay: Boolean) {
        // Posts the icon change to the main dispatcher, so the view is touched on the main thread
        // whatever thread calls onRunning.
        GlobalScope.launch(Dispatchers.Main) {
            if (isPlay) findViewById<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.ic_audio_play)
            else findViewById<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.play_audio)
        }
    }

    private fun playAudio() {
        // Shows a toast and returns when no URL has been collected.
        if (audios.size <= 0) {
            showToast("没有音频资源")
            return
        }
        // Toggles between pause and start; when the player is neither running nor prepared, a tap
        // does nothing.
        if (play.isRunning()) {
            play.pause()
            findViewById<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.play_audio)
        } else {
            if (play.isPrepare()) {
                play.start()
                findViewById<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.ic_audio_play)
            }
        }
    }

    private fun nextAudio() {
        // Stops at the last track; for example, with 3 tracks at index 2, 3 >= 3 returns. The
        // loading dialog is shown only when a new track is prepared, and onPrepare or onError
        // closes it.
        if (curIndex + 1 >= audios.size) {
            return
        }
        curIndex++
        loading.show()
        play.prepare(audios[curIndex], true)
    }

    private fun aboveAudio() {
        // Stops at the first track; otherwise it steps back one and prepares that URL with loading
        // shown.
        if (curIndex == 0) {
            return
        }
        curIndex--
        loading.show()
        play.prepare(audios[curIndex], true)
    }

    //添加音频连播
    private fun addAudioPlay() {
        // Rebuilt from scratch in albumList's order, so positions line up with the list for clicks
        // and next / previous.
        audios.clear()
        albumList.forEach {
            audios.add(it.sourceUrl ?: "")
        }
        // Prepares only the first URL, with no second argument; on an empty list nothing is
        // prepared.
        audios.getOrNull(0)?.let {
            play.prepare(it)
        }
    }
}
