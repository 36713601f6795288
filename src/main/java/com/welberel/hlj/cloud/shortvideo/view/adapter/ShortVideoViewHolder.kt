/*
 * Binds one short-video page: a BaseVideoView with loading, error and controller covers, plus the
 * author, description, counters and like icon. setData fills the text and toggles the action row
 * by processStatus, then hands the clip to the player and fills the counters. Playback is driven
 * from outside through play, pause and stop, or from the controller cover, whose resume and pause
 * requests come back as receiver events. Like, comment and share clicks run the caller's action
 * only for a logged-in user and otherwise open the login screen.
 */
package com.welberel.hlj.cloud.shortvideo.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setInVisibility
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.elritia.cc.play.cover.ErrorCover
import com.elritia.cc.play.cover.LoadingCover
import com.elritia.cc.play.cover.ShortControllerCover
import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.widget.BaseVideoView

class ShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val videoView: BaseVideoView = itemView.findViewById(R.id.videoView)
    /**
     * Clamps negative counts to zero before display, so -3 shows "0" and 12 shows "12".
     */
    private val format: (Int) -> String = {
        val newValue = if (it >= 0) it else 0
        newValue.toString()
    }

    init {
        // The covers are attached once per holder in init and kept across rebinds; setVideo
        // changes only the data source.
        val receiverGroup = ReceiverGroup()
        receiverGroup.addReceiver("loading_cover", LoadingCover(videoView.context))
        receiverGroup.addReceiver("error_cover", ErrorCover(videoView.context))
        receiverGroup.addReceiver(
            "controller_cover",
            ShortControllerCover(videoView.context)
        )
        videoView.setReceiverGroup(receiverGroup)
        // Receiver events asking the holder to start or pause playback
        videoView.setOnReceiverEventListener { event, _ ->
            when (event) {
                InterEvent.CODE_REQUEST_RESUME -> {
                    play()
                }
                InterEvent.CODE_REQUEST_PAUSE -> {
                    pause()
                }
                else -> {
                }
            }
        }
    }

    fun setData(bean: ShortVideoBean) {
        val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        ivAvatar.loadCircle(bean.avatar)
        itemView.findViewById<TextView>(R.id.tvName).text = bean.nickname
        itemView.findViewById<TextView>(R.id.tvDescribe).text = bean.introduction
        // A processStatus of "1" or "3" hides the like/comment/share row; any other value, null
        // included, shows it.
        if (bean.processStatus == "1" || bean.processStatus == "3") {
            itemView.findViewById<LinearLayout>(R.id.layout_fun).setGone()
        } else {
            itemView.findViewById<LinearLayout>(R.id.layout_fun).setVisibility()
        }
        setVideo(bean)
        setValue(bean)
    }

    fun play() {
        println("ShortVideo=>play:${videoView.state}")
        // Player state codes: -2 end, -1 error, 2 prepared, 4 paused
        when (videoView.state) {
            -2,
            2,
            -> {
                // Ended or prepared players start from position 0.
                videoView.start(0)
            }
            -1 -> {
                val context = videoView.context
                // The error state only shows a toast; playback is not retried.
                context.showToast("播放异常！")
            }
            4 -> {
                // A paused player continues from where it stopped.
                videoView.resume()
            }
            else -> {
                // Any other state restarts the current data source from position 0 through rePlay.
                videoView.rePlay(0)
            }
        }
    }

    fun pause() {
        println("ShortVideo=>pause:${videoView.state}")
        // Called from the controller cover's pause request as well as from outside.
        videoView.pause()
    }

    fun stop() {
        println("ShortVideo=>stop:${videoView.state}")
        videoView.stop()
    }

    fun setClickLike(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // Guests are sent to login and the action is not run; comment and share use the same
            // gate. Each call replaces the view's earlier click listener.
            if (UserManger.isLogin()) {
                execute()
            } else {
                Jumper.startLoginActivity()
            }
        }
    }

    fun setClickComment(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            if (UserManger.isLogin()) {
                execute()
            } else {
                Jumper.startLoginActivity()
            }
        }
    }

    fun setClickShare(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            if (UserManger.isLogin()) {
                execute()
            } else {
                Jumper.startLoginActivity()
            }
        }
    }

    private fun setVideo(bean: ShortVideoBean) {
        // The player gets rawSource; lowSource is logged but not played here.
        videoView.setDataSource(DataSource(bean.rawSource))
        println("ShortVideo=>setData:$bindingAdapterPosition")
        println("ShortVideo=>setData:${bean.lowSource}")
    }

    /**
     * Updates counts, music label and like icon without touching the player, so it can be called
     * alone after the counts change.
     */
    fun setValue(bean: ShortVideoBean) {
        itemView.findViewById<TextView>(R.id.tvLike).text = format(bean.collects)
        itemView.findViewById<TextView>(R.id.tvComment).text = format(bean.comments)
        itemView.findViewById<TextView>(R.id.tvShare).text = format(bean.shares)
        // With no audio name, both the music icon and its label are hidden.
        if (bean.audioName.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivMusic).setInVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).setInVisibility()
        } else {
            itemView.findViewById<ImageView>(R.id.ivMusic).setVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).setVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).text = bean.audioName ?: "未设置"
        }
        // isCollect "1" shows the active like icon; any other value shows the plain one.
        if (bean.isCollect == "1") {
            itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.mipmap.ic_short_like_active)
        } else {
            itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.mipmap.ic_short_like)
        }
    }

}
