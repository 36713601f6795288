/*
 * Plays one video URL at a time in a single BaseVideoView and moves that view between a portrait
 * container and a landscape container as the orientation changes. play() saves the outgoing
 * video's position, looks up a stored position for the new URL and starts from there. Lifecycle
 * callbacks pause, resume and release the player. A shared VideoReceiverGroupConfig carries
 * key–value state such as "is_list_complete", "is_controller_show" and "is_full_screen" between
 * this proxy and the player's receivers. The host drives fullscreen through OnVideoPlayerCallback
 * and must forward onConfigurationChanged and onBackPressed.
 */
package com.welberel.hlj.cloud.muke.component.play

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welberel.hlj.bridge.util.isVisibility
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.primary.play.FloatingPlayRecordBean
import com.welberel.hlj.cloud.primary.play.VideoReceiverGroupConfig
import com.elritia.cc.play.bean.VideoDataBean
import com.elritia.cc.play.config.PlayerLibraryConfig
import com.elritia.cc.play.play.PlayerHelper
import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.widget.BaseVideoView

class SingleVideoPlayProxy(
        private val mContext: Activity,
        private val mContainer: FrameLayout,
        private val mLandscapeContainer: FrameLayout
) : LifecycleObserver {

    private val mVideoView: BaseVideoView = BaseVideoView(mContext)
    /**
     * Keyed by dataSource.videoId, which is the play URL and not the id argument. A null value
     * means the video played to the end, so the next play of it starts at 0.
     */
    private val mRecordMap: HashMap<String, FloatingPlayRecordBean?> = HashMap()
    private var isInPlayState: Boolean = false
    /**
     * Stays empty until the first play, and while it is empty play() skips savePos().
     */
    private var mCurrentId: String = ""
    private var isFullScreen: Boolean = false

    private lateinit var mReceiverGroupConfig : VideoReceiverGroupConfig
    private var mCallback: OnVideoPlayerCallback? = null


    fun setOnVideoPlayerCallback(callback: OnVideoPlayerCallback) {
        this.mCallback = callback

    }

    fun setVideoPlayLastItem(isLastItem: Boolean) {
        mReceiverGroupConfig.updateGroupValue("is_play_last", isLastItem)
    }

    fun play(playURl: String?, id: String?) {
        // The work is posted to the container's message queue, so play() returns before playback
        // starts, and isInPlayState changes only once the runnable runs.
        mContainer.post {
            mVideoView.setVisibility()
            val dataSource = VideoDataBean(playURl ?: "").apply {
                this.title = ""
                // playURl.toString() turns a null URL into the string "null", so all null URLs
                // share one record entry.
                this.videoId = playURl.toString()
                this.tag = id //可以传递任意类型对象，作为上下文来用
            }
            // This runs before mCurrentId is overwritten, so the position is stored under the
            // outgoing video's key.
            if (mCurrentId.isNotEmpty() && mCurrentId !== dataSource.videoId) {
                savePos()
            }
            mCurrentId = dataSource.videoId
            mReceiverGroupConfig.updateGroupValue("video_rate_data", dataSource.data)
            mReceiverGroupConfig.updateGroupValue("is_list_complete", false)
            var recordBean = mRecordMap[mCurrentId]
            // A stored position of 42000 starts playback at 42000. A missing entry, a null entry
            // left by completion, or a position of 0 gets a fresh bean and starts at 0.
            val record = if (recordBean != null && recordBean.getRecordPos() > 0) {
                recordBean.getRecordPos()
            } else {
                recordBean = FloatingPlayRecordBean()
                mRecordMap[mCurrentId] = recordBean
                0
            }
            isInPlayState = true
            mVideoView.stop()// 重置播放器
            mVideoView.setDataSource(dataSource)
            mVideoView.start(record)
            // The screen-on flag is cleared only by the play-complete event below.
            mContext.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }

    fun setReceiverGroupConfig(isComplete: Boolean) {
        mReceiverGroupConfig.updateGroupValue("is_list_complete", isComplete)
    }

    fun isInPlayState(): Boolean {
        return isInPlayState
    }

    fun savePos() {
        // A position equal to the duration is not stored, and nothing is stored when mCurrentId
        // has no record.
        if (mVideoView!!.currentPosition < mVideoView!!.duration) {
            mRecordMap[mCurrentId]?.let {
                it.setRecordPos(mVideoView!!.currentPosition)
            }
        }
    }

    init {
        PlayerLibraryConfig.isListMode = false
        mVideoView.setBackgroundColor(Color.BLACK)
        mContainer.removeAllViews()
        mContainer.addView(mVideoView)
        mVideoView.setEventHandler(object : OnVideoViewEventHandler() {
            override fun onAssistHandle(assist: BaseVideoView, eventCode: Int, bundle: Bundle?) {
                super.onAssistHandle(assist, eventCode, bundle)
                when (eventCode) {
                    -111 -> {
                        mVideoView!!.stop()
                    }
                }
            }
        })

        // The player events below reset the list-complete flag and handle the end of playback.
        mVideoView.setOnPlayerEventListener { eventCode, bundle ->
            when (eventCode) {
                -99050 -> {
                    mReceiverGroupConfig.groupValue.putBoolean("is_list_complete", false)
                }
                OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> {
                    // Nulling the entry makes the next play of this URL start from 0 instead of
                    // near the end.
                    mRecordMap[mCurrentId] = null
                    mContext.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }

        mVideoView.setOnReceiverEventListener { eventCode, bundle ->
            when (eventCode) {
                InterEvent.CODE_REQUEST_STOP -> {
                    mVideoView.stop()
                }
                // Both receiver codes go to the host's callback. If no callback is set, nothing
                // happens.
                209, 212 -> {
                    mCallback?.onToggleScreen()
                }
            }
        }

        // Assigned after the listeners above are registered. This is safe because those lambdas
        // read the config only when an event fires.
        mReceiverGroupConfig = VideoReceiverGroupConfig(mContext)
        mReceiverGroupConfig.setReceiverGroupState(VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_PORTRAIT)

        mReceiverGroupConfig.registerOnGroupValueUpdateListener(object: IReceiverGroup.OnGroupValueUpdateListener {
            override fun onValueUpdate(key: String, value: Any) {
                // In fullscreen the system bars follow the controller's visibility. The value is
                // cast to Boolean, so a non-Boolean value throws ClassCastException.
                if ("is_controller_show" == key && isFullScreen) {
                    val show: Boolean = value as Boolean
                    if (show) {
                        PlayerHelper.setSystemUIVisible(mContext, true)
                    } else {
                        PlayerHelper.setSystemUIVisible(mContext, false)
                    }
                }
            }
            // Only "is_controller_show" updates reach onValueUpdate.
            override fun filterKeys(): Array<String> {
                return arrayOf("is_controller_show")
            }
        })
        mVideoView.setReceiverGroup(mReceiverGroupConfig.receiverGroup)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // A video the user paused stays paused when the screen comes back.
        val isUserPause = mReceiverGroupConfig.groupValue.getBoolean("is_user_pause")
        if (mVideoView!!.isVisibility && !isUserPause) {
            if (mVideoView!!.isInPlaybackState) {
                // A paused player plays on; one that onPause stopped is loaded again at its position.
                mVideoView!!.resume()
            } else {
                mVideoView!!.rePlay(mVideoView!!.currentPosition)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        // A hidden player is left alone. A player in playback state is paused, and any other
        // player is stopped, which onResume handles with rePlay.
        if (mVideoView!!.isVisibility) {
            if (mVideoView!!.isInPlaybackState) {
                mVideoView!!.pause()
            } else {
                mVideoView!!.stop()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        isInPlayState = false
        // The receiver group is released before the player, and isInPlayState is cleared first so
        // callers see playback as over.
        mReceiverGroupConfig.destroy()
        mVideoView!!.stopPlayback()
    }

    /**
     * Returns true when the back press was consumed to leave fullscreen through the callback.
     * Without a callback, back is never consumed.
     */
    fun onBackPressed(): Boolean {
        if (isFullScreen && mCallback != null) {
            mCallback!!.onToggleScreen()
            return true
        }
        return false
    }

    private fun isControllerShow(): Boolean {
        return mReceiverGroupConfig.groupValue.getBoolean("is_controller_show")
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        val params = PlayerHelper.Params()
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The other container is cleared first because a view can have only one parent, and
            // addView throws IllegalStateException if it is still attached.
            mLandscapeContainer.removeAllViews()
            mContainer.addView(mVideoView)
            isFullScreen = false
            PlayerHelper.portraitMatchWidth_16_9(mContext, mContainer, params)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true
            mContainer.removeAllViews()
            mLandscapeContainer.addView(mVideoView)
            // On entering landscape the system bars match the controller's current visibility,
            // since no update event fires for it here.
            PlayerHelper.setSystemUIVisible(mContext, isControllerShow())
            PlayerHelper.landscapeMatchWidthHeight(mContext, mContainer, params)
        }
        // For orientations other than portrait or landscape, isFullScreen keeps its value and the
        // same group state is applied again.
        mReceiverGroupConfig.setReceiverGroupState(
            if (isFullScreen) VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_LANDSCAPE
            else VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_PORTRAIT
        )
        mReceiverGroupConfig.updateGroupValue("is_full_screen", isFullScreen)
    }

    /**
     * Implemented by the host to switch between portrait and fullscreen.
     */
    interface OnVideoPlayerCallback {
        fun onToggleScreen()
    }
}
