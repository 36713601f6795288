/*
 * Wraps one BaseVideoView for a list of videos: the view sits in the portrait container and is
 * moved to the landscape container when the orientation changes. play and onlinePlay post to the
 * container, save the outgoing video's position, then load the new source. Player and receiver
 * events are forwarded to OnVideoPlayerCallback and playTimeCallback. Playback positions are
 * remembered per video id in an in-memory map. As a LifecycleObserver it pauses, resumes and
 * releases the player with the host's lifecycle.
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
import com.elritia.cc.play.cover.LearnCover
import com.elritia.cc.play.play.PlayerHelper
import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.widget.BaseVideoView

class ListVideoPlayProxy2(mContext: Activity, mContainer: FrameLayout, mLandscapeContainer: FrameLayout) : LifecycleObserver{
    private val mContext: Activity
    private val mContainer: FrameLayout
    private val mLandscapeContainer: FrameLayout
    private var isFullScreen: Boolean = false
    private val mVideoView: BaseVideoView
    /**
     * Keyed by videoId, which is the URL string. A null value means the video played to
     * completion, so its next play starts from zero.
     */
    private val mRecordMap: HashMap<String, FloatingPlayRecordBean?>
    private var mCurrentId: String
    private lateinit var mReceiverGroupConfig: VideoReceiverGroupConfig
    private var mCallback: OnVideoPlayerCallback? = null
    /**
     * Start position in milliseconds for the current video. Receiver event 221 restarts from it.
     */
    private var startPos = 0
    fun addLearnReceiver() {
        mReceiverGroupConfig.receiverGroup.addReceiver("learn_cover", LearnCover(mContext))
    }

    fun setLearnState(isLearn: Boolean) {
        mReceiverGroupConfig.updateGroupValue("is_continue_learn", isLearn)
    }

    /**
     * Set true by play and onlinePlay, and set false only in onDestroy.
     */
    var isInPlayState: Boolean = false
        private set

    fun setOnVideoPlayerCallback(mCallback: OnVideoPlayerCallback) {
        this.mCallback = mCallback
    }

    /**
     * Keep-screen-on is cleared only here, and only when isLast is true; a false value leaves the
     * flag set. The next play or onlinePlay adds it again.
     */
    fun setVideoPlayLastItem(isLast: Boolean) {
        if (isLast) {
            mContext.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        mReceiverGroupConfig.updateGroupValue("is_play_last", isLast)
    }

    init{
        PlayerLibraryConfig.isListMode = true
        isFullScreen = false
        startPos = 0
        mRecordMap = HashMap<String, FloatingPlayRecordBean?>()
        mCurrentId = ""
        this.mContext = mContext
        this.mContainer = mContainer
        this.mLandscapeContainer = mLandscapeContainer
        mVideoView = BaseVideoView(mContext)
        mVideoView.setBackgroundColor(Color.BLACK)
        // Clearing the container first leaves the video view as its only child.
        mContainer.removeAllViews()
        mContainer.addView(mVideoView)
        mVideoView.setEventHandler(object : OnVideoViewEventHandler() {
            override fun onAssistHandle(assist: BaseVideoView, eventCode: Int, bundle: Bundle?) {
                super.onAssistHandle(assist, eventCode, bundle)
                if (eventCode == -111) {
                    mVideoView.stop()
                }
            }
        })
        mVideoView.setOnPlayerEventListener { eventCode, bundle ->
            when (eventCode) {
                OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> {
                    // Clears the record rather than saving the end position, so replaying this id
                    // falls into the start-from-zero branch of play.
                    mRecordMap.put(mCurrentId, null)
                    if (mCallback != null) {
                        mCallback!!.onCompleteGoOnNext()
                    }
                }
                // timer update: current position and duration in milliseconds
                OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE -> {
                    val current: Int = bundle.getInt("int_arg1")
                    val duration: Int = bundle.getInt("int_arg2")
                    if (playTimeCallback != null) {
                        // Reports whole seconds and a percentage. For example, 30000 of 120000
                        // gives (30, 25). A zero duration reports a progress of 0 instead of
                        // dividing by zero.
                        playTimeCallback!!.invoke(current / 1000, if (duration > 0) current * 100 / duration else 0)
                    }
                }
                -99050 -> {
                    mReceiverGroupConfig.groupValue.putBoolean("is_list_complete", false)
                }
            }
        }
        mVideoView.setOnReceiverEventListener { eventCode, bundle ->
            when (eventCode) {
                212 -> if (mCallback != null) {
                    mCallback!!.onToggleScreen()
                }
                209 -> if (mCallback != null) {
                    mCallback!!.onToggleScreen()
                }
                210 -> if (mCallback != null) {
                    mCallback!!.onClickNext()
                }
                InterEvent.CODE_REQUEST_STOP -> mVideoView.stop()
                // restart from the remembered start position
                221 -> {
                    mVideoView.start(startPos)
                }
            }
        }
        // Event lambdas registered above read this field only when events fire, which is after
        // init has assigned it.
        mReceiverGroupConfig = VideoReceiverGroupConfig(mContext, true)
        mReceiverGroupConfig.setReceiverGroupState(VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_PORTRAIT)
        mReceiverGroupConfig.registerOnGroupValueUpdateListener(object : IReceiverGroup.OnGroupValueUpdateListener{
            override fun filterKeys(): Array<String> {
                return arrayOf("is_controller_show", "is_continue_learn")
            }

            // Only is_controller_show is acted on here, and only in full screen, where the system
            // bars follow the controller.
            override fun onValueUpdate(key: String, value: Any) {
                if ("is_controller_show" == key) {
                    if (isFullScreen) {
                        val show = value as Boolean
                        PlayerHelper.setSystemUIVisible(mContext, show)
                    }
                }
            }
        })
        mVideoView.setReceiverGroup(mReceiverGroupConfig.receiverGroup)
    }

    /**
     * Overwritten to false by each play and onlinePlay call.
     */
    fun setReceiverGroupConfig(isComplete: Boolean) {
        mReceiverGroupConfig.updateGroupValue("is_list_complete", isComplete)
    }

    fun play(playURl: String?, id: String?) {
        mContainer.post(Runnable {
            setVisibility(mVideoView)
            val videoDataBean = VideoDataBean(playURl?:"")
            videoDataBean.setTitle("")
            // A null URL gives the id "null" here, while the data source above gets an empty
            // string.
            videoDataBean.videoId = playURl.toString()
            videoDataBean.setTag(id)
            // savePos must run before mCurrentId is reassigned, because it writes to the record of
            // the outgoing id. It is skipped until a video has been set.
            if (mCurrentId.length > 0 && mCurrentId !== videoDataBean.videoId) {
                savePos()
            }
            mCurrentId = videoDataBean.videoId
            mReceiverGroupConfig.updateGroupValue("video_rate_data", videoDataBean.getData())
            mReceiverGroupConfig.updateGroupValue("is_list_complete", false)
            val bean = mRecordMap[mCurrentId]
            // With a saved 45000 ms, playback resumes at 45000. A missing, null or zero record
            // starts at 0 and gets a fresh record, so savePos can fill it in later.
            if (bean != null && bean.getRecordPos() > 0) {
                startPos = bean.getRecordPos()
            } else {
                startPos = 0
                mRecordMap[mCurrentId] = FloatingPlayRecordBean()
            }
            isInPlayState = true
            // Stops the previous source before the new data source is set and started.
            mVideoView.stop()
            mVideoView.setDataSource(videoDataBean)
            mVideoView.start(startPos)
            mContext.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        })
    }
    var playTimeCallback: ((time: Int, progress: Int) -> Unit)? = null

    fun onlinePlay(playURl: String?, id: String?,endTime:Double = 0.0) {
        mContainer.post(Runnable {
            setVisibility(mVideoView)
            val videoDataBean = VideoDataBean(playURl?:"")
            videoDataBean.setTitle("")
            videoDataBean.videoId = playURl.toString()
            videoDataBean.setTag(id)
            // endTime is the study record's end in seconds; the start position is in milliseconds,
            // for example 12.9 becomes 12900.
            videoDataBean.startPos = (endTime * 1000).toInt()
            if (mCurrentId.length > 0 && mCurrentId !== videoDataBean.videoId) {
                savePos()
            }
            mCurrentId = videoDataBean.videoId
            mReceiverGroupConfig.updateGroupValue("video_rate_data", videoDataBean.getData())
            mReceiverGroupConfig.updateGroupValue("is_list_complete", false)
            // Kept in startPos so that receiver event 221 restarts from the record's end time.
            startPos = videoDataBean.startPos
            isInPlayState = true
            mVideoView.stop()
            mVideoView.setDataSource(videoDataBean)
            mContext.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        })
    }

    /**
     * Writes only while the position is before the end and only for an id that already has a
     * record. For example, 30000 of 60000 is stored, while 60000 of 60000 is not.
     */
    fun savePos() {
        if (mVideoView.currentPosition < mVideoView.duration) {
            if (mRecordMap[mCurrentId] != null) {
                mRecordMap[mCurrentId]?.setRecordPos(mVideoView.currentPosition)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        // When the user paused, resuming the host leaves playback paused.
        val isPause = mReceiverGroupConfig.groupValue.getBoolean("is_user_pause")
        if (isVisibility(mVideoView)) {
            if (!isPause) {
                // Playback paused by ON_PAUSE (state 4) restarts at the current position; otherwise
                // it resumes. A loaded video that never started stays behind the learn cover.
                if (mVideoView.state == 4) {
                    mVideoView.rePlay(mVideoView.currentPosition)
                } else {
                    mVideoView.resume()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        // A hidden view is left alone. A view that is playing is paused so onResume can continue
        // it; otherwise it is stopped.
        if (isVisibility(mVideoView)) {
            if (mVideoView.isInPlaybackState) {
                mVideoView.pause()
            } else {
                mVideoView.stop()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Releases the receiver group, then the player. The proxy is not meant to play again after
        // this.
        isInPlayState = false
        mReceiverGroupConfig.destroy()
        mVideoView.stopPlayback()
    }

    /**
     * Returns true only in full screen with a callback set, leaving the orientation change to the
     * callback. In all other cases, false lets the caller handle back.
     */
    fun onBackPressed(): Boolean {
        if (isFullScreen) {
            if (mCallback != null) {
                if (mCallback != null) {
                    mCallback!!.onToggleScreen()
                }
                return true
            }
        }
        return false
    }

    private val isControllerShow: Boolean
        private get() = mReceiverGroupConfig.groupValue.getBoolean("is_controller_show")

    /**
     * Moves the single video view between parents. The old container is emptied before adding,
     * because an Android view can have only one parent. Any orientation other than portrait or
     * landscape leaves the containers and isFullScreen unchanged but still reapplies the group
     * state.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        val params: PlayerHelper.Params = PlayerHelper.Params()
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLandscapeContainer.removeAllViews()
            mContainer.addView(mVideoView)
            isFullScreen = false
            PlayerHelper.portraitMatchWidth_16_9(mContext, mContainer, params)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true
            mContainer.removeAllViews()
            mLandscapeContainer.addView(mVideoView)
            // Syncs the system bars with the controller at the moment of entering landscape. Later
            // changes arrive through the group value listener in init.
            PlayerHelper.setSystemUIVisible(mContext, isControllerShow)
            PlayerHelper.landscapeMatchWidthHeight(mContext, mContainer, params)
        }
        // Full screen takes the landscape state, otherwise the portrait state set in init.
        mReceiverGroupConfig.setReceiverGroupState(
            if (isFullScreen) VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_LANDSCAPE
            else VideoReceiverGroupConfig.RECEIVER_GROUP_STATE_PORTRAIT
        )
        // Published to the receivers after the group state has been switched.
        mReceiverGroupConfig.updateGroupValue("is_full_screen", isFullScreen)
    }

    /**
     * onToggleScreen fires for receiver events 212 and 209 and for back in full screen.
     * onClickNext fires for event 210, and onCompleteGoOnNext fires when playback completes.
     */
    interface OnVideoPlayerCallback {
        fun onToggleScreen()
        fun onClickNext()
        fun onCompleteGoOnNext()
    }
}
