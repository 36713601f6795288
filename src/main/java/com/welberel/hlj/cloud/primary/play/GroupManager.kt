/*
 * Each call creates new cover objects under fixed string keys, so two groups never share a cover.
 * The standard group extends the base group rather than building its own.
 */
package com.welberel.hlj.cloud.primary.play

import android.content.Context
import com.elritia.cc.play.cover.ControllerCover
import com.elritia.cc.play.cover.ErrorCover
import com.elritia.cc.play.cover.LoadingCover
import com.elritia.cc.play.cover.PlayerGestureCover
import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.ReceiverGroup

/**
 * Builds the players' receiver groups on the given group value (a new one when null): the base
 * group has the loading, error and controller covers, the standard group adds the gesture cover.
 */
object GroupManager {

    fun getBaseReceiverGroup(context: Context?, groupValue: GroupValue?): ReceiverGroup {
        val receiverGroup = ReceiverGroup(groupValue)
        receiverGroup.addReceiver("loading_cover", LoadingCover(context))
        receiverGroup.addReceiver("error_cover", ErrorCover(context))
        receiverGroup.addReceiver("controller_cover", ControllerCover(context))
        return receiverGroup
    }

    fun getStandardReceiverGroup(context: Context, groupValue: GroupValue?): ReceiverGroup {
        val receiverGroup = getBaseReceiverGroup(context, groupValue)
        // Added after the base covers, so it is the last receiver in the group.
        receiverGroup.addReceiver("gesture_cover", PlayerGestureCover(context))
        return receiverGroup
    }
}
