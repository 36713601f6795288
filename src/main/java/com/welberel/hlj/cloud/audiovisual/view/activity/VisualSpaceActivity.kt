/*
 * Shows a screen with a full-width banner above two two-column grids, one for video items and one
 * for audio items, each filled from the view model. A loading indicator is shown before both lists
 * are requested. It is hidden when video data or a failure arrives. Each grid is built only when
 * its page data is non-empty. Tapping an item opens a detail screen, and each module's "look more"
 * link opens a list screen for that media type.
 */
package com.welberel.hlj.cloud.audiovisual.view.activity

import android.content.Intent
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.audiovisual.model.VisualSpaceViewModel
import com.welberel.hlj.cloud.audiovisual.view.adapter.VisualSpaceAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.component.ModuleView

class VisualSpaceActivity : BaseActivity() {
    companion object {
        /**
         * Launches through TaskUtils with an empty Intent, so the screen receives no extras.
         */
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, VisualSpaceActivity::class.java)
        }
    }

    private val viewModel: VisualSpaceViewModel by viewModels()
    override fun getLayoutId(): Int {
        return R.layout.activity_audio_visual
    }

    override fun initView() {
        // Banner spans the screen width at a 16:9 ratio
        val params = findViewById<ImageView>(R.id.iv_banner).layoutParams
        params.width = ScreenUtils.getScreenWidth(this)
        // Integer division rounds down, so a 1080-pixel width gives a height of 607.
        params.height = ScreenUtils.getScreenWidth(this) * 9 / 16
        findViewById<ImageView>(R.id.iv_banner).layoutParams = params
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs again.
        viewModel.saveLog("2", "CHANNEL_SPACE")
    }

    override fun initListener() {
        setBack()
        observe(this, viewModel.videoData, ::showVideoData)
        observe(this, viewModel.audioData, ::showAudioData)
        // A failed request only hides the loading indicator, and neither module gets content.
        observe(this, viewModel.failure) {
            dismissLoading()
        }
        findViewById<ModuleView>(R.id.mv_video).lookMoreClick {
            Jumper.startVideoListActivity("VIDEO")
        }
        findViewById<ModuleView>(R.id.mv_audio).lookMoreClick {
            Jumper.startVideoListActivity("AUDIO")
        }
    }

    override fun loadData() {
        showLoading()
        viewModel.videoList()
        viewModel.audioList()
    }

    private fun showVideoData(bean: VisualSpaceBean) {
        // Only the video result hides the indicator; the audio observer never touches it.
        dismissLoading()
        bean.curPageData.notNullOrEmpty {
            val recyclerView = RecyclerView(this)
            // The grid is created in code and handed to the module before its layout manager and
            // adapter are set.
            findViewById<ModuleView>(R.id.mv_video).addContainerView(recyclerView)
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            val adapter = VisualSpaceAdapter(it)
            recyclerView.adapter = adapter
            // Video items open with their own link fields unchanged.
            adapter.setItemClick { _, bean ->
                Jumper.startDetailActivity(
                    bean.resType,
                    bean.h5Link,
                    bean.resId,
                    bean.isExternal
                )
            }

            // Even indexes sit in the left column and get a 2dp right gap, odd indexes a 10dp one;
            // item 3 is in the right column and gets 10dp.
            recyclerView.setItemOffsets { index, outRect ->
                if (index % 2 == 0) {
                    outRect.right = 2F.dp2px()
                } else {
                    outRect.right = 10F.dp2px()
                }
            }
        }
    }

    private fun showAudioData(bean: VisualSpaceBean) {
        bean.curPageData.notNullOrEmpty {
            val recyclerView = RecyclerView(this)
            findViewById<ModuleView>(R.id.mv_audio).addContainerView(recyclerView)
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            val adapter = VisualSpaceAdapter(it)
            recyclerView.adapter = adapter
            adapter.setItemClick { _, bean ->
                bean.h5Link = HttpUrls.h5Url + HttpUrls.AUDIO_DETAIL + bean.resId
                Jumper.startDetailActivity(
                    bean.resType,
                    bean.h5Link,
                    bean.resId,
                    bean.isExternal
                )
            }
            // Uses the same column spacing as the video grid.
            recyclerView.setItemOffsets { index, outRect ->
                if (index % 2 == 0) {
                    outRect.right = 2F.dp2px()
                } else {
                    outRect.right = 10F.dp2px()
                }
            }
        }
    }
}
