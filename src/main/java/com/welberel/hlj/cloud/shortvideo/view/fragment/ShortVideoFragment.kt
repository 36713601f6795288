/*
 * Vertical short-video feed where a ViewPager2 shows pages from ShortVideoTestAdapter and
 * ShortVideoViewModel loads the data. The fragment forwards the view model's refresh, load-more,
 * collect and finish-status results to the adapter and the refresh layout. Pull gestures call back
 * into the view model, and adapter clicks for comment, like and share open a dialog or go to the
 * view model. Playback in GSYVideoManager is paused whenever the fragment pauses or is hidden.
 */
package com.welberel.hlj.cloud.shortvideo.view.fragment

import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.finishStatus
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.onWebShareDetail
import com.welberel.hlj.cloud.shortvideo.model.ShortVideoViewModel
import com.welberel.hlj.cloud.shortvideo.view.adapter.ShortVideoTestAdapter
import com.welberel.hlj.cloud.shortvideo.view.dialog.CommentDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_short_video.*

class ShortVideoFragment : BaseFragment() {

    private val viewModel: ShortVideoViewModel by viewModels()
    private val adapter = ShortVideoTestAdapter()
    override fun getLayoutId() = R.layout.fragment_short_video

    override fun initView() {
        vpVideos.adapter = adapter
        vpVideos.orientation = ViewPager2.ORIENTATION_VERTICAL
    }

    override fun initData() {
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        // Lets the refresh layout end its refresh or load-more state when a request finishes.
        observe(viewModel.finishStatus) {
            refreshLayout.finishStatus(it)
        }
        observe(viewModel.refresh) {
            adapter.setRefresh(it)
        }
        observe(viewModel.loadMore) {
            adapter.setLoadMore(it)
        }
        observe(viewModel.collect) {
            adapter.collect(it)
        }
        // Fires once getShare returns, opening the web share with the returned title, image, text
        // and url.
        observe(viewModel.getShareBean) {
            onWebShareDetail(
                requireContext(),
                it.title,
                it.imgsrc,
                it.content,
                it.url
            )
        }


        // The first page is loaded here; later reloads come from pull-to-refresh.
        viewModel.refresh()
    }


    override fun initListener() {
        btnPost.setOnClickListener {
            // Only logged-in users reach recording; everyone else is sent to login first.
            if (UserManger.isLogin()) Jumper.startRecordShortVideo() else Jumper.startLoginActivity()
        }

        refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }

        vpVideos.registerOnPageChangeCallback(pageCallback)
        adapter.onClickComment { v, item ->
            if (item != null) {
                // A missing resId is passed as an empty string instead of skipping the dialog.
                CommentDialog(item.resId ?: "").show(this)
            }
        }
        adapter.onClickLike { v, item ->
            item?.run {
                viewModel.collect(this)
            }
        }
        // clickShare and getShare get the same id and type; the share sheet opens through the
        // getShareBean observer above.
        adapter.onClickShare { v, item ->
            viewModel.clickShare(item!!.resId!!, item.resType!!)
            viewModel.getShare(item.resId!!, item.resType!!)
        }
    }

    // Only logs the selected position.
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            println("ShortVideo=>PageSelected:$position")
        }
    }

    // Show/hide does not trigger onResume, so the view log is saved here when the fragment becomes
    // visible again.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            GSYVideoManager.instance().pause()
        }
        if (!hidden) {
            viewModel.saveLog("2", "CHANNEL_SHORTVIDEO")
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.saveLog("2", "CHANNEL_SHORTVIDEO")
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.instance().pause()
    }
}
