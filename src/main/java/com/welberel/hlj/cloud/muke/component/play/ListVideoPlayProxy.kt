/*
 * Adapts BSPlayer for list playback by building a list-mode RelationAssist, setting up the
 * receiver group's covers and group values for each config state, and forwarding player and
 * receiver events to an OnVideoPlayerCallback. When a data source is set, it takes its start
 * position from MemoryPlayRecorder. mRelationAssist is assigned only in onCreateRelationAssist, so
 * settingContainerBack must not run before it. Until setOnVideoPlayerCallback is called, every
 * callback is skipped through safe calls and retries are refused.
 */
package com.welberel.hlj.cloud.muke.component.play

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.play.DataSourceHelper
import com.welberel.hlj.cloud.primary.play.GroupManager
import com.elritia.cc.play.MemoryPlayRecorder
import com.elritia.cc.play.base.BSPlayer
import com.elritia.cc.play.bean.VideoDataBean
import com.elritia.cc.play.config.PlayerLibraryConfig
import com.elritia.cc.play.cover.PlayerGestureCover
import com.elritia.cc.play.event_producer.AirPlaneChangeEventProducer
import com.kk.taurus.playerbase.assist.AssistPlay
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler
import com.kk.taurus.playerbase.assist.RelationAssist
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.IReceiverGroup

/**
 * @description: 视频播放器预设
 */
class ListVideoPlayProxy : BSPlayer() {

    /**
     * Callbacks the host supplies. isAvailableRetry decides whether a retry request goes ahead,
     * and getOrientation is compared with Configuration.ORIENTATION_LANDSCAPE.
     */
    interface OnVideoPlayerCallback {
        fun isAvailableRetry(): Boolean

        fun getOrientation(): Int

        fun onBack()
        fun onClickNext()
        fun onCompleteGoOnNext()
        fun onToggleScreen()
    }

    /**
     * Stays null until setOnVideoPlayerCallback is called. Every use goes through a safe call, so
     * events that arrive before then are dropped.
     */
    private var mCallback: OnVideoPlayerCallback? = null

    /**
     * Holds the last non-null source passed to onSetDataSource, because a null source leaves it
     * unchanged. pausePlayer and resumePlayer do nothing while it is null.
     */
    private var mDataSource: DataSource? = null

    private lateinit var mRelationAssist: RelationAssist

    override fun destroy() {
        super.destroy()
    }

    override fun onCreateRelationAssist(): RelationAssist {
        // Sets the library's list-mode flag before the assist is built.
        PlayerLibraryConfig.isListMode = true

        val context: Context = MyApplication.context
        mRelationAssist = RelationAssist(context)
        //setEventAssistHandle播放流程所有的回调全部在这里面，返回bundle里面会存有当前播放的状态和一些播放信息，
        //如果有需要可以通过bundle获取当前播放器的状态进行ui的展示
        mRelationAssist.superContainer.addEventProducer(AirPlaneChangeEventProducer(context))
        mRelationAssist.setEventAssistHandler(object : OnAssistPlayEventHandler() {
            override fun onAssistHandle(assistPlay: AssistPlay, event: Int, bundle: Bundle?) {
                super.onAssistHandle(assistPlay, event, bundle)
            }

            override fun requestRetry(assistPlay: AssistPlay, bundle: Bundle?) {

                // With no callback, the comparison with true is false, so the retry is not passed
                // to super.
                if (mCallback?.isAvailableRetry() == true) {
                    super.requestRetry(assistPlay, bundle)
                }
            }
        })

        return mRelationAssist
    }

    /**
     * Gives a black background when dark is true and a transparent one otherwise. It reads the
     * lateinit mRelationAssist, so it needs onCreateRelationAssist to have run.
     */
    fun settingContainerBack(dark: Boolean) {
        if (dark) {
            mRelationAssist.superContainer.setBackgroundColor(Color.BLACK)
        } else {
            mRelationAssist.superContainer.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun isLandScape(): Boolean {
        // The let returns from isLandScape itself. With a null callback, the code falls through to
        // false.
        mCallback?.getOrientation()?.let {
            return it == Configuration.ORIENTATION_LANDSCAPE
        }
        return false
    }

    /**
     * 不同种类的配置状态.
     *
     */

    /*
     * @param context
     * @param configState 配置状态
     */
    fun setReceiverGroupConfigState(context: Context, configState: Int) {
        // Reuses the existing receiver group. A standard group is created and stored only the
        // first time.
        var mReceiverGroup: IReceiverGroup? = receiverGroup
        if (mReceiverGroup == null) {
            mReceiverGroup = GroupManager.getStandardReceiverGroup(context, groupValue)
            receiverGroup = mReceiverGroup
        }
        // Runs on every call, so the referrer value is cleared even for states that change nothing
        // else.
        updateGroupValue("statistics_page_refer", "")
        // States other than 2, 3 and 4 only get the referrer reset above.
        when (configState) {
            // State 2 removes the gesture cover along with the other three covers and sets all
            // five flags to false.
            2 -> {
                mReceiverGroup.removeReceiver("definition_cover")
                mReceiverGroup.removeReceiver("gesture_cover")
                mReceiverGroup.removeReceiver("recommend_list_cover")
                mReceiverGroup.removeReceiver("user_guide_cover")
                updateGroupValue("need_video_definition", false)
                updateGroupValue("controller_top_enable", false)
                updateGroupValue("is_need_play_next", false)
                updateGroupValue("is_full_screen", false)
                updateGroupValue("need_error_title", false)
            }
            // State 3 clears all four covers and then adds a fresh gesture cover. It enables only
            // the top controller and the error title.
            3 -> {
                mReceiverGroup.removeReceiver("gesture_cover")
                mReceiverGroup.removeReceiver("user_guide_cover")
                mReceiverGroup.removeReceiver("definition_cover")
                mReceiverGroup.removeReceiver("recommend_list_cover")
                mReceiverGroup.addReceiver(
                    "gesture_cover",
                    PlayerGestureCover(context)
                )
                updateGroupValue("need_video_definition", false)
                updateGroupValue("controller_top_enable", true)
                updateGroupValue("is_need_play_next", false)
                updateGroupValue("is_full_screen", false)
                updateGroupValue("need_error_title", true)
            }
            // State 4 replaces only the gesture cover and leaves any definition, recommend-list or
            // guide cover in place. All five flags are set to true.
            4 -> {
                mReceiverGroup.removeReceiver("gesture_cover")
                mReceiverGroup.addReceiver(
                    "gesture_cover",
                    PlayerGestureCover(context)
                )
                updateGroupValue("need_video_definition", true)
                updateGroupValue("controller_top_enable", true)
                updateGroupValue("is_need_play_next", true)
                updateGroupValue("is_full_screen", true)
                updateGroupValue("need_error_title", true)
            }

            else -> {}
        }
    }

    /**
     * Returns a new, empty GroupValue on each call.
     */
    fun onCreateGroupValue(): GroupValue {
        return GroupValue()
    }

    override fun onInit() {}

    override fun onCallBackPlayerEvent(eventCode: Int, bundle: Bundle?) {

        Log.e("TAG", "onCallBackPlayerEvent: ${eventCode}")
        when (eventCode) {
            OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> {
                // A finished video asks the callback to move on to the next item.
                mCallback?.onCompleteGoOnNext()
            }

            // If there is no callback, isLandScape gives false, so the background still turns
            // black on render start.
            OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START -> {
                if (!isLandScape()) {
                    settingContainerBack(true)
                }
            }
        }
    }

    override fun onCallBackErrorEvent(eventCode: Int, bundle: Bundle?) {
        Log.e("TAG", "onCallBackErrorEvent: ${eventCode}")
    }

    override fun onCallBackReceiverEvent(eventCode: Int, bundle: Bundle?) {
        Log.e("TAG", "onCallBackReceiverEvent: ${eventCode}")
        when (eventCode) {
            // Only receiver codes 209, 210 and 212 are forwarded to the callback. Any other code
            // is logged and ignored.
            209 -> {

                mCallback?.onBack()
            }
            210 -> mCallback?.onClickNext()
            212 -> mCallback?.onToggleScreen()
        }
    }


    override fun onSetDataSource(dataSource: DataSource?) {
        // The change flag is set before the null check, so even a null source sets it.
        onRightNowChangeDataSource()
        if (dataSource != null) {
            mDataSource = dataSource
        }
        // Sources that are not VideoDataBean start at 0, which overwrites any startPos they
        // carried. A VideoDataBean resumes from the recorded time, keyed by its videoId and its
        // source's string form.
        var startPos = 0
        if (dataSource is VideoDataBean) {
            startPos = MemoryPlayRecorder.getRecordPlayTime(
                DataSourceHelper.generateKey(
                    dataSource.videoId,
                    dataSource.source.toString()
                )
            )
        }
        dataSource?.startPos = startPos

    }

    override fun play(dataSource: DataSource?, updateRender: Boolean) {
        // Null sources never reach super.play.
        if (dataSource != null) {
            super.play(dataSource, updateRender)
        }
        updateGroupValue("data_source_exception", true)
    }

    /**
     * if right now change data source, force update render view
     */
    private fun onRightNowChangeDataSource() {
        //if right now change data source, force update render view
        groupValue.putBoolean("data_source_right_now_change", true)
    }

    /**
     * 暂停，未在播放状态时停止
     */
    fun pausePlayer() {
        // Pausing is only possible after a source has been set. In playback state the player
        // pauses, and otherwise it stops.
        if (mDataSource == null) {
            return
        }
        if (isInPlaybackState()) {
            pause()
        } else {
            stop()
        }
    }

    /**
     * 继续
     */
    fun resumePlayer() {
        // A user pause, read from the is_user_pause group value, blocks automatic resume. Outside
        // playback state the player is restarted with rePlay(0) rather than resumed.
        if (mDataSource != null && !isUserPause()) {
            if (isInPlaybackState()) {
                resume()
            } else {
                rePlay(0)
            }
        }
    }

    private fun isUserPause(): Boolean {
        val groupValue = groupValue
        // Gives false when there is no group value.
        return groupValue != null && groupValue.getBoolean("is_user_pause")
    }


    /**
     * Replaces any earlier callback. From then on, events, retry checks and orientation queries go
     * to this callback.
     */
    fun setOnVideoPlayerCallback(mCallback: OnVideoPlayerCallback) {
        this.mCallback = mCallback
    }

}
