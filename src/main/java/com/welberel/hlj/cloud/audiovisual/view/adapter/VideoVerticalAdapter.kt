/*
 * Binds each episode's title, duration and live state into a sheet row and styles the row by the
 * stored play position. The playing row gets the selected play icon and accent colours; the other
 * rows get the plain icon and greys.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.VideoBean
import com.welberel.hlj.cloud.primary.exts.setLiveState
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

/**
 * The sheet of all episodes of a video detail; the playing one gets the play icon and the accent.
 */
class VideoVerticalAdapter(val context: Context, list: ArrayList<VideoBean>) : BaseSimpleAdapter<VideoBean>(list) {

    /**
     * A zero-based index; it starts at 0, so the first episode counts as playing.
     */
    private var playPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.layout_muke_chapter_vertical, parent, false)

    override fun bindView(position: Int, itemView: View, bean: VideoBean) {
        itemView.findViewById<TextView>(R.id.tv_chapter_title).text = bean.resName
        itemView.findViewById<TextView>(R.id.tv_chapter_time).text = bean.duration
        itemView.findViewById<RoundTextView>(R.id.tv_live_state).setLiveState(bean.liveState)
        val playing = playPosition == position
        // The icon, colours and tint are set for both states, so a recycled row loses any earlier
        // playing style.
        itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(if (playing) R.mipmap.play_course_select else R.mipmap.play_course)
        // The playing row's time and clock icon use the accent, other rows a light grey; the title
        // uses a darker grey instead.
        val color = context.resources.getColor(if (playing) R.color.color_35796D else R.color.color_999999)
        itemView.findViewById<TextView>(R.id.tv_chapter_title)
            .setTextColor(context.resources.getColor(if (playing) R.color.color_35796D else R.color.color_333333))
        itemView.findViewById<TextView>(R.id.tv_chapter_time).setTextColor(color)
        itemView.findViewById<ImageView>(R.id.iv_time).setColorFilter(color)
    }

    /** Only stores the index; the caller notifies the rows that changed. */
    fun setPlayPosition(position: Int) {
        // Moving from index 2 to index 3, for example, needs both rows 2 and 3 rebound for the
        // highlight to move.
        playPosition = position
    }
}
