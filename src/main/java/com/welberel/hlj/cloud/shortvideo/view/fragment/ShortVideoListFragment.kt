/*
 * Shows a paged two-column grid of short videos, loading either works or collections depending on
 * the "var1" argument. loadList sends the current pageNumber to the view model, and the observed
 * result goes to showList, which replaces or appends to videoList and then calls finishLoading to
 * close the refresh or load-more state. type must be set in initData before initListener runs,
 * because initListener picks which list to observe only once. Deleting a video reloads from page
 * 1.
 */
package com.welberel.hlj.cloud.shortvideo.view.fragment

import android.annotation.SuppressLint
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.listNotNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.model.ShortVideoListViewModel
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPlayListActivity
import com.welberel.hlj.cloud.shortvideo.view.adapter.ShortVideoListAdapter
import com.welberel.hlj.net.bean.PagedBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_short_video_list.*

class ShortVideoListFragment : BaseFragment() {

    private val viewModel: ShortVideoListViewModel by viewModels()

    // Any value other than 1 takes the collection path in both initListener and loadList.
    private var type = 1 //1:作品 2:收藏
    private var pageNumber = 1
    // The adapter receives this list, which is then changed in place and followed by
    // notifyDataSetChanged.
    private var videoList = ArrayList<ShortVideoBean>()//视频集合

    //适配器
    private val adapter: ShortVideoListAdapter by lazy {
        ShortVideoListAdapter(
            videoList
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_short_video_list
    }

    override fun initView() {
        val gridLayoutManager = GridLayoutManager(requireActivity(), 2)
        rv_list.layoutManager = gridLayoutManager
        rv_list.adapter = adapter
        //条目点击事件
        adapter.setItemClick { i, _ ->
            //跳转播放页面
            VideoPlayListActivity.start(i, videoList)
        }
        //删除点击事件
        adapter.setDelVideoListener {
            // The result comes back through the delVideoBean observer, which reloads from page 1
            // on success.
            viewModel.delVideo(it)
        }

        //设置条目右侧间距
        rv_list.setItemOffsets { position, outRect ->
            if (position % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
    }

    override fun initData() {
        // Falls back to 1 when there are no arguments or the key is absent.
        type = arguments?.getInt("var1",1)?:1
        // This spinner is dismissed only by finishLoading while pageNumber is 1.
        showLoading()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initListener() {
        if (type == 1) {
            observe(viewModel.workList, ::showList)
        } else {
            observe(viewModel.collectList, ::showList)
        }
        observe(viewModel.failure) {
            // finishLoading runs before the step-back, so a failure on page 3 ends load-more and
            // then leaves pageNumber at 2.
            finishLoading()
            if (pageNumber > 1) {
                pageNumber--
            }
        }
        observe(viewModel.delVideoBean) {
            // The status code is compared as the string "200".
            if (it.code == "200") {
                pageNumber = 1
                loadList()
                ToastUtils.showToast(it.msg ?: "删除成功")
            } else {
                ToastUtils.showToast(it.msg ?: "删除失败")
            }
        }

        layout_refresh.setOnRefreshListener {
            pageNumber = 1
            loadList()
        }

        layout_refresh.setOnLoadMoreListener {
            // The page is advanced before the request. A failed load steps the number back.
            pageNumber++
            loadList()
        }
    }

    override fun loadData() {
        loadList()
    }

    //list列表
    private fun loadList() {
        if (type == 1) {
            viewModel.workList(pageNumber)
        } else {
            viewModel.collectList(pageNumber)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showList(list: PagedBean<ShortVideoBean>) {
        //第一页时替换列表，加载更多时追加
        if (pageNumber == 1) {
            videoList.clear()
        }
        list.curPageData.listNotNullOrEmpty({
            videoList.addAll(it)
            adapter.notifyDataSetChanged()
        }, {
            // This branch runs when the page comes back null or empty, so paging stops; an empty
            // first page leaves the list empty.
            adapter.notifyDataSetChanged()
            layout_refresh.finishLoadMoreWithNoMoreData()
        })
        finishLoading()
    }

    private fun isNotData() {
        if (videoList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_list.setVisibility()
        }
    }

//取消loading弹窗
    private fun finishLoading() {
        // On page 1 this closes the refresh, the spinner and the empty-state check; later pages
        // only end load-more, so the empty view is re-evaluated only after a first-page load.
        if (pageNumber == 1) {
            layout_refresh.finishRefresh()
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

}
