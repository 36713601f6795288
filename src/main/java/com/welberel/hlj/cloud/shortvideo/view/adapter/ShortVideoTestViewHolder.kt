/*
 * Binds one short-video list item: it fills the avatar, name and description from a ShortVideoBean
 * and configures the item's SampleVideo through a GSYVideoOptionBuilder built onto that player.
 * setData does the full bind and ends by calling setValue, which can also be called on its own to
 * refresh the counters, music label and like icon. The click setters run the given action only
 * when UserManger reports a login, and otherwise open the login screen. Playback callbacks clear
 * the mute flag on the shared GSYVideoManager.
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
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.view.video.SampleVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class ShortVideoTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once per holder, and getPlayer returns this same instance.
     */
    private val gsyVideoPlayer: SampleVideo = itemView.findViewById(R.id.videoView)
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()

    init {
        // Turned off at construction as well as on every bind, so the tip stays hidden before the
        // first setData.
        gsyVideoPlayer.setNeedShowWifiTip(false)
    }

    /**
     * 播放器
     */
    fun getPlayer(): SampleVideo {
        return gsyVideoPlayer
    }

    /**
     * Negative counts show as "0". For example, -3 gives "0" and 12 gives "12".
     */
    private val format: (Int) -> String = {
        if (it < 0) 0.toString() else it.toString()
    }

    fun setData(bean: ShortVideoBean) {
        itemView.findViewById<ImageView>(R.id.ivAvatar).loadCircle(bean.avatar)
        itemView.findViewById<TextView>(R.id.tvName).text = bean.nickname
        itemView.findViewById<TextView>(R.id.tvDescribe).text = bean.introduction

        // A processStatus of "1" or "3" hides layout_fun, and any other value, including null,
        // shows it. Recycled holders need both branches so that a previous item's visibility does
        // not carry over.
        when (bean.processStatus) {
            "1", "3" -> {
                itemView.findViewById<LinearLayout>(R.id.layout_fun).setGone()
            }
            else -> {
                itemView.findViewById<LinearLayout>(R.id.layout_fun).setVisibility()
            }
        }

        // gsyVideoOptionBuilder must be non-null here or this line throws. The same builder is
        // reused on each bind, and each bind sets the URL, position and callback again.
        gsyVideoOptionBuilder!!
                .setNeedShowWifiTip(false)
                .setIsTouchWiget(false)
                .setUrl(bean.rawSource)
                .setLooping(true)
                .setCacheWithPlay(true)
                .setFullHideActionBar(false)
                .setFullHideStatusBar(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setPlayTag(TAG)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(position)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        // Unmutes only when the prepared player is not in fullscreen.
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen) {
                            GSYVideoManager.instance().isNeedMute = false
                        }

                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        GSYVideoManager.instance().isNeedMute = false

                    }

                    override fun onEnterFullscreen(url: String, vararg objects: Any) {
                        super.onEnterFullscreen(url, *objects)
                        GSYVideoManager.instance().isNeedMute = false
                        // The first extra object is taken as the title. It must be a String or
                        // null, and at least one extra must be present, or this line throws.
                        gsyVideoPlayer.currentPlayer.titleTextView.text = objects[0] as String?
                    }


                }).build(gsyVideoPlayer)

        gsyVideoPlayer.loadCoverImage("", R.mipmap.ic_launcher)

        // Counters, the music label and the like icon are filled last, using the same bean.
        setValue(bean)

    }

    /**
     * Like taps are gated on login, so execute never runs for a logged-out user.
     */
    fun setClickLike(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivLike)
                .setOnClickListener {
                    if (UserManger.isLogin()) {
                        execute.invoke()
                    } else {
                        Jumper.startLoginActivity()
                    }
                }
    }

    fun setClickComment(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivComment)
                .setOnClickListener {
                    if (UserManger.isLogin()) {
                        execute.invoke()
                    } else {
                        Jumper.startLoginActivity()
                    }
                }
    }

    fun setClickShare(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivShare)
                .setOnClickListener {
                    if (UserManger.isLogin()) {
                        execute.invoke()
                    } else {
                        Jumper.startLoginActivity()
                    }
                }
    }

    /**
     * Avatar taps use the same login gate as the action icons.
     */
    fun setClickPhoto(execute: () -> Unit) {
        itemView.findViewById<ImageView>(R.id.ivAvatar)
                .setOnClickListener {
                    if (UserManger.isLogin()) {
                        execute.invoke()
                    } else {
                        Jumper.startLoginActivity()
                    }
                }
    }

    fun setValue(bean: ShortVideoBean) {
        itemView.findViewById<TextView>(R.id.tvLike).text = format(bean.collects)
        itemView.findViewById<TextView>(R.id.tvComment).text = format(bean.comments)
        itemView.findViewById<TextView>(R.id.tvShare).text = format(bean.shares)
        // A null or empty audioName makes the icon and text invisible, not gone, so they keep
        // their layout space.
        if (bean.audioName.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivMusic).setInVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).setInVisibility()
        } else {
            itemView.findViewById<ImageView>(R.id.ivMusic).setVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).setVisibility()
            itemView.findViewById<TextView>(R.id.tvMusic).text = bean.audioName ?: "未设置"
        }
        // Only an exact "1" shows the active icon. Setting the plain icon otherwise resets views
        // reused from a liked item.
        if (bean.isCollect == "1") {
            itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.mipmap.ic_short_like_active)
        } else {
            itemView.findViewById<ImageView>(R.id.ivLike).setImageResource(R.mipmap.ic_short_like)
        }
    }

    companion object {
        /**
         * One play tag shared by every holder of this type.
         */
        const val TAG = "RecyclerView2List"
    }


}
