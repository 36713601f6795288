/*
 * Plays a vertically paged list of short videos handed over by the caller, starting at a given
 * index. start packs the index and the list into the Intent, and initView reads them back and
 * fills the adapter. The lifecycle callbacks pause or resume whichever page is current. Comment
 * clicks open a comment dialog, and like clicks go through the view model, whose collect results
 * flow back into the adapter.
 */
package com.welberel.hlj.cloud.shortvideo.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.model.ShortVideoViewModel
import com.welberel.hlj.cloud.shortvideo.view.adapter.ShortVideoAdapter
import com.welberel.hlj.cloud.shortvideo.view.dialog.CommentDialog
import kotlinx.android.synthetic.main.activity_short_video_play_list.*

class VideoPlayListActivity : BaseActivity() {

    companion object {
        /**
         * The list travels as a Serializable extra, so ShortVideoBean must be serializable.
         */
        fun start(index: Int, videoList: ArrayList<ShortVideoBean>) {
            val intent = Intent().apply {
                putExtra("var1", index)
                putExtra("var2", videoList)
            }
            TaskUtils.start(intent, VideoPlayListActivity::class.java)
        }
    }

    private var index = 0
    private var videoList: ArrayList<ShortVideoBean>? = null
    private val viewModel: ShortVideoViewModel by viewModels()
    private val adapter = ShortVideoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_short_video_play_list

    override fun initView() {
        index = intent.getIntExtra("var1", 0)
        videoList = intent.getSerializableExtra("var2") as ArrayList<ShortVideoBean>

        vpVideos.adapter = adapter
        vpVideos.orientation = ViewPager2.ORIENTATION_VERTICAL
        // The data must be set before setCurrentItem, or the adapter has no page to jump to; false
        // jumps without a smooth scroll, so index 5 opens directly on the sixth video.
        videoList?.let { adapter.setRefresh(it) }
        vpVideos.setCurrentItem(index, false)
    }

    override fun initListener() {
        setBack()

        observe(this, viewModel.collect) { videoBean: ShortVideoBean ->
            adapter.collect(videoBean)
        }

        vpVideos.registerOnPageChangeCallback(pageCallback)

        // position is unused; the dialog is built from the bean's resId.
        adapter.onClickComment { position, videoBean ->
            videoBean?.apply {
                CommentDialog(resId ?: "").show(this@VideoPlayListActivity)
            }
        }

        // A like goes to the view model, and the adapter learns the result only through the
        // collect observer registered above.
        adapter.onClickLike { position, videoBean ->
            videoBean?.apply {
                viewModel.collect(videoBean)
            }
        }

        adapter.onClickShare { position, videoBean ->

        }
    }

    // The page in view is paused whenever the screen loses focus and plays again when it returns.
    override fun onPause() {
        super.onPause()

        stopVideo()
    }

    override fun onResume() {
        super.onResume()
        playVideo()
    }

    private fun stopVideo() {
        adapter.pauseVideo(vpVideos.currentItem)
    }

    private fun playVideo() {
        adapter.playVideo(vpVideos.currentItem)
    }

    // Only logs the selected page; playback is not switched here.
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            println("ShortVideo=>PageSelected:$position")
        }
    }


    override fun loadData() {

    }


}
