/*
 * Shows a paged two-column grid of audio or video resources, picked by the "var1" extra, with a
 * horizontal category strip and a sort drop-down above it. initData sets the channel code, title
 * and lists, and loadData asks the view model for categories and the first page. The view model's
 * typeList, listData and failure streams feed back into showType, showData and the failure
 * handler. A category or sort change goes through loadFistList, which resets to page 1. pageNumber
 * decides whether the loading dialog or the load-more footer is closed.
 */
package com.welberel.hlj.cloud.audiovisual.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.AudioVideoBean
import com.welberel.hlj.cloud.audiovisual.domain.ListTypeBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.audiovisual.model.VisualSpaceListViewModel
import com.welberel.hlj.cloud.audiovisual.view.adapter.VisualSpaceAdapter
import com.welberel.hlj.cloud.audiovisual.view.adapter.VisualTypeAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import kotlinx.android.synthetic.main.activity_video_list.*

/**
 *  类描述：视/音频列表
 */
class VideoListActivity : BaseActivity() {

    private val viewModel: VisualSpaceListViewModel by viewModels()

    private var listType = VIDEO_TYPE

    // One-based page index, where 1 means a fresh load that replaces the list rather than
    // appending to it.
    private var pageNumber = 1

    private var typeId = ""
    // Holds one of the keys set in sortList, starting at "0".
    private var sortId = "0"

    // Channel code sent with both the category and the list requests, set in initData from
    // listType.
    private var code = "CHANNEL_SPACE_VIDEO"

    // The first entry is always the local "全部" item, and server categories are appended after it.
    private var typeList = ArrayList<ListTypeBean>()
    private val typeAdapter: VisualTypeAdapter by lazy { VisualTypeAdapter(typeList) }

    private val sortDialog: DropDownDialog by lazy { DropDownDialog() }

    private var videoList = ArrayList<AudioVideoBean>()

    private val videoAdapter: VisualSpaceAdapter by lazy { VisualSpaceAdapter(videoList) }

    override fun initData() {

        // With no extra, the screen falls back to the video list.
        val type = intent.getStringExtra("var1")
            ?: VIDEO_TYPE

        listType = type

        if (listType == AUDIO_TYPE) {
            code = "CHANNEL_SPACE_AUDIO"
            setTitle(resources.getString(R.string.audio_list))
            viewModel.saveLog("2", "CHANNEL_SPACE_AUDIO")
        } else {
            code = "CHANNEL_SPACE_VIDEO"
            setTitle(resources.getString(R.string.video_list))
            viewModel.saveLog("2", "CHANNEL_SPACE_VIDEO")
        }

        // The "all" entry has an empty id, so choosing it sends an empty typeId, the same as the
        // starting filter.
        ListTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
            typeList.add(this)
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_type_list.layoutManager = layoutManager
        rv_type_list.adapter = typeAdapter

        val videoManager = GridLayoutManager(this, 2)
        rv_video_list.layoutManager = videoManager
        rv_video_list.adapter = videoAdapter
        // In the two-column grid, even positions are the left column and get 2dp on the right, and
        // odd positions get 10dp, so position 3 gets 10dp.
        rv_video_list.setItemOffsets { position, it ->
            if (position % 2 == 0) {
                it.right = 2f.dp2px()
            } else {
                it.right = 10f.dp2px()
            }
        }

    }

    override fun initListener() {
        setBack()
        observe(viewModel.typeList, ::showType)
        observe(viewModel.listData, ::showData)
        observe(viewModel.failure) {
            finishLoading()
            // Rolls back a failed load-more so the next pull asks for the same page again: if page
            // 3 fails, pageNumber returns to 2 and the next pull asks for 3.
            if (pageNumber > 1) {
                pageNumber--
            }
        }
        layout_refresh.setOnLoadMoreListener {
            pageNumber++
            loadList()
        }

        typeAdapter.setItemClick { position, bean ->
            typeAdapter.setSelect(position)
            // A null id is treated like the "all" entry.
            typeId = bean.channelClassifyId ?: ""
            loadFistList()
        }

        tv_sort.setOnClickListener {
            sortDialog.onSelect { text, key ->
                tv_sort.text = text
                sortId = key
                // A new sort order restarts paging from page 1 with the current typeId.
                loadFistList()
            }.show(this)
        }

        videoAdapter.setItemClick { _, it ->
            Jumper.startDetailActivity(it.resType, it.h5Link, it.resId, it.isExternal)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    override fun loadData() {
        showLoading()

        // Categories are requested only here, and showType appends whatever comes back, so calling
        // this again would duplicate the strip.
        viewModel.videoType(code)

        loadList()

        sortList()
    }

    private fun loadFistList() {
        showLoading()
        // Reset before the request so showData and finishLoading treat the response as a first
        // page.
        pageNumber = 1
        // Re-enables load-more in case an earlier filter reached its last page.
        layout_refresh.resetNoMoreData()
        videoList.clear()
        videoAdapter.notifyDataSetChanged()
        loadList()
    }

    private fun loadList() {
        viewModel.list(pageNumber, typeId, sortId, code)
    }

    private fun showType(list: ArrayList<ListTypeBean>) {
        list.notNullOrEmpty {
            typeList.addAll(list)
            typeAdapter.notifyDataSetChanged()
        }
    }

    private fun showData(listBean: VisualSpaceBean) {

        // A non-empty page is appended, or on page 1 replaces the list; an empty page stops
        // further load-more.
        listBean.curPageData.notNullOrEmpty({

            if (pageNumber == 1) {
                videoList.clear()
            }
            videoList.addAll(it)
            videoAdapter.notifyDataSetChanged()

        }, {
            layout_refresh.finishLoadMoreWithNoMoreData()
        })

        finishLoading()
    }

    private fun finishLoading() {
        // Only page 1 opened the loading dialog, so only then is it dismissed and the empty-state
        // view refreshed.
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    private fun isNotData() {
        if (videoList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_video_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_video_list.setVisibility()
        }
    }

    private fun sortList() {
        ArrayList<KeyValue>().apply {
            // Each key becomes sortId when chosen in the dialog.
            add(KeyValue("默认排序", "0"))
            add(KeyValue("人气最高", "1"))
            add(KeyValue("最新发布", "2"))
            sortDialog.setData(this)
        }
    }

    companion object {

        const val AUDIO_TYPE = "AUDIO"
        const val VIDEO_TYPE = "VIDEO"

        /**
         * Passes the type under "var1", which initData reads, and should be AUDIO_TYPE or
         * VIDEO_TYPE.
         */
        fun start(type: String) {
            val intent = Intent()
            intent.putExtra("var1", type)
            TaskUtils.start(intent, VideoListActivity::class.java)
        }
    }
}
