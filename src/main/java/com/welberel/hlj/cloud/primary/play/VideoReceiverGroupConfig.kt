/*
 * Sets up the player's receiver group. It starts from the base group, adds a gesture cover, seeds
 * the group values once the group exists, and then changes values and receivers when the player
 * switches between portrait and landscape. In every state, isList decides the "is_need_play_next"
 * value.
 */
package com.welberel.hlj.cloud.primary.play

import android.content.Context

import com.elritia.cc.play.config.BaseReceiverGroupConfig
import com.elritia.cc.play.cover.PlayerGestureCover
import com.kk.taurus.playerbase.receiver.ReceiverGroup

/**
 * isList is true when the player is used in a list. It is only copied into the "is_need_play_next"
 * group value.
 */
class VideoReceiverGroupConfig(context: Context, private val isList: Boolean = false) : BaseReceiverGroupConfig(context) {

    companion object {
        const val RECEIVER_GROUP_STATE_PORTRAIT = 1
        const val RECEIVER_GROUP_STATE_LANDSCAPE = 2
    }

    /**
     * Assigned in onInitReceiverGroup, so it must not be read before that callback has run.
     */
    private lateinit var gestureCover: PlayerGestureCover

    override fun onInitReceiverGroup(context: Context?): ReceiverGroup {
        // The base group comes from GroupManager using the current groupValue. The gesture cover
        // is added to it under the key "gesture_cover", and setReceiverGroupState later removes it
        // by that same key.
        val receiverGroup = GroupManager.getBaseReceiverGroup(context, groupValue)
        //add gesture receiver
        gestureCover = PlayerGestureCover(context)
        receiverGroup.addReceiver("gesture_cover", gestureCover)
        return receiverGroup
    }

    override fun onReceiverGroupCreated(context: Context?) {
        super.onReceiverGroupCreated(context)
        // These values are written after super, so they apply on top of the base setup.
        updateGroupValue("need_bottom_progress_bar", true)
        updateGroupValue("is_need_play_next", isList)
    }

    /**
     * Only the two state constants have an effect; any other value changes nothing. Portrait
     * removes four receivers by key and turns off definition, the top controller and full screen.
     * Landscape only turns those values back on and adds no receiver again.
     */
    fun setReceiverGroupState(state: Int) {
        when (state) {
            RECEIVER_GROUP_STATE_PORTRAIT -> {
                removeReceiver("definition_cover")
                removeReceiver("user_guide_cover")
                removeReceiver("gesture_cover")
                removeReceiver("recommend_list_cover")
                updateGroupValue("need_video_definition", false)
                updateGroupValue("controller_top_enable", false)
                updateGroupValue("is_full_screen", false)
                updateGroupValue("is_need_play_next", isList)
                updateGroupValue("need_error_title", true)
            }
            RECEIVER_GROUP_STATE_LANDSCAPE -> {
                updateGroupValue("need_video_definition", true)
                updateGroupValue("controller_top_enable", true)
                updateGroupValue("is_full_screen", true)
                updateGroupValue("is_need_play_next", isList)
                updateGroupValue("need_error_title", true)
            }
        }
    }

}
