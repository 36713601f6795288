/*
 * Drives chapter video playback for the course detail screen through a ListVideoPlayProxy. As a
 * lifecycle observer, it resumes, pauses and destroys the player along with the host. playVideo
 * plays a chapter in the portrait container. The proxy calls back for next, completion, back and
 * screen toggle, and both next paths end in playNextVideo. setList must run before playNextVideo
 * can pick a chapter. The host must call setLandScape before onConfigurationChanged so that the
 * container and receiver group match the new orientation.
 */
package com.welberel.hlj.cloud.muke.component

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.component.play.ListVideoPlayProxy
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import com.welberel.hlj.cloud.muke.view.activity.CourseDetailActivity
import com.elritia.cc.play.bean.VideoDataBean
import com.elritia.cc.play.play.PlayerHelper
import java.util.ArrayList

class CourseDetailHelper(
    val context: CourseDetailActivity,
    val view: View
) : LifecycleObserver, ListVideoPlayProxy.OnVideoPlayerCallback {

    /**
     * size stays 0 until setList runs, so playNextVideo reports the list as complete instead of
     * reading this uninitialized list.
     */
    private lateinit var list: ArrayList<ChapterBean>
    private var isLandScape = false
    private val videoPlayProxy: ListVideoPlayProxy = ListVideoPlayProxy()
    var currentPlayPosition = 0
    /**
     * playNextVideo derives the next index from this value rather than from currentPlayPosition,
     * so the owner must keep it set to the chapter that is playing.
     */
    var oldPlayPosition = 0
    private var size = 0

    init {
        videoPlayProxy.setOnVideoPlayerCallback(this)
    }

    fun setLandScape(isLandScape: Boolean) {
        this.isLandScape = isLandScape
    }

    fun setList(list: ArrayList<ChapterBean>) {
        this.list = list
        size = list.size
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        videoPlayProxy.resumePlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        videoPlayProxy.pausePlayer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        videoPlayProxy.destroy()
    }

    fun playVideo(chapterBean: ChapterBean) {
        videoPlayProxy.settingContainerBack(false)
        // 2: portrait list receiver group
        videoPlayProxy.setReceiverGroupConfigState(context, 2)
        videoPlayProxy.attachContainer(view.findViewById(R.id.layout_contain))
        videoPlayProxy.play(dataSource(chapterBean))
    }


    override fun isAvailableRetry(): Boolean {
        return PlayerHelper.isTopActivity(context)
    }

    /**
     * Requests the orientation opposite to isLandScape. The flag itself changes only through
     * setLandScape, normally from the host once the configuration actually changes.
     */
    override fun onToggleScreen() {
        context.requestedOrientation =
            if (isLandScape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onClickNext() {
        playNextVideo()
    }

    override fun onBack() {
        context.onBackPressed()
    }

    override fun onCompleteGoOnNext() {
        playNextVideo()
    }


    /**
     * Example: oldPlayPosition 2 with size 4 gives index 3, which is in range. is_play_last is set
     * to true because 3 == 4 - 1, and chapter 3 plays. With oldPlayPosition 3 the index is 4,
     * which is out of range, so only is_list_complete is set.
     */
    private fun playNextVideo() {
        currentPlayPosition = oldPlayPosition + 1
        if (isPositionInList(currentPlayPosition)) {
            videoPlayProxy.updateGroupValue("is_play_last", currentPlayPosition == size - 1)
            val bean = list[currentPlayPosition]
            // In landscape, the player stays in the container it is already attached to. The
            // portrait path goes back through playVideo, which reattaches the portrait container
            // and resets the receiver group.
            if (isLandScape) {
                videoPlayProxy.play(dataSource(bean), true)
            } else {
                playVideo(bean)
            }
            // Lets the activity highlight the chapter that is now playing.
            context.notifyPlayItem(currentPlayPosition)
        } else {
            videoPlayProxy.updateGroupValue("is_list_complete", true)
        }
    }

    private fun isPositionInList(position: Int): Boolean {
        return position >= 0 && position < size
    }


    override fun getOrientation(): Int {
        return if (isLandScape) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
    }


    /**
     * Null resId or playUrl become empty strings. The proxy's video_rate_data is updated here as a
     * side effect, so every play call also refreshes that value.
     */
    private fun dataSource(bean: ChapterBean): VideoDataBean {
        val dataBean = VideoDataBean()
        dataBean.videoId = bean.resId ?: ""
        dataBean.data = bean.playUrl ?: ""
        dataBean.tag = bean.resName
        videoPlayProxy.updateGroupValue("video_rate_data", dataBean.data)
        return dataBean
    }

    /**
     * Reads isLandScape, so it must run after setLandScape. The landscape container turns black
     * only while it hosts the video.
     */
    fun onConfigurationChanged() {
        view.findViewById<FrameLayout>(R.id.layout_landscape_container)
        .setBackgroundColor(if (isLandScape) Color.BLACK else Color.TRANSPARENT)
        if (isLandScape) {
            videoPlayProxy.attachContainer(
                view.findViewById(R.id.layout_landscape_container),
                false
            )
            // 4: landscape list receiver group
            videoPlayProxy.setReceiverGroupConfigState(
                context, 4
            )
        } else {
            videoPlayProxy.attachContainer(
                view.findViewById(R.id.layout_contain),
                false
            )
            videoPlayProxy.setReceiverGroupConfigState(
                context, 2
            )
        }
        videoPlayProxy.updateGroupValue("controller_top_enable", isLandScape)
        videoPlayProxy.updateGroupValue("isLandscape", isLandScape)
        // Back in portrait, the list is visible again and is told which item is current.
        if (!isLandScape) {
            context.notifyPlayItem(currentPlayPosition)
        }
    }
}
