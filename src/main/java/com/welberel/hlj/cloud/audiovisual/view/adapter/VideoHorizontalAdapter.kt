/*
 * Binds each episode's title and duration into a strip cell and styles the cell by comparing its
 * position with the stored play position. The playing episode gets a tinted background and the
 * accent title; the others are grey.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.VideoBean
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

/**
 * Horizontal episode strip of a video detail; the playing episode is highlighted.
 */
class VideoHorizontalAdapter(val context: Context, list: ArrayList<VideoBean>) : BaseSimpleAdapter<VideoBean>(list) {

    /**
     * An index into the list; it starts at 0, so the first episode is highlighted until
     * setPlayPosition changes it.
     */
    private var playPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.layout_muke_chapter_horizontal, parent, false)

    override fun bindView(position: Int, itemView: View, bean: VideoBean) {
        itemView.findViewById<TextView>(R.id.tv_chapter_title).text = bean.resName
        itemView.findViewById<TextView>(R.id.tv_chapter_time).text = bean.duration
        val playing = playPosition == position
        // Background, title colour, time colour and icon tint are all set on every bind, so a
        // recycled cell never keeps the playing style.
        itemView.setBackgroundResource(if (playing) R.drawable.shape_solid_d9eeff_corners_10 else R.drawable.shape_solid_eeeeee_corners_10)
        // One colour, accent or grey, shared by the time text and the clock icon tint.
        val color = context.resources.getColor(if (playing) R.color.color_35796D else R.color.color_999999)
        itemView.findViewById<TextView>(R.id.tv_chapter_title)
            .setTextColor(context.resources.getColor(if (playing) R.color.color_35796D else R.color.color_333333))
        itemView.findViewById<TextView>(R.id.tv_chapter_time).setTextColor(color)
        itemView.findViewById<ImageView>(R.id.iv_time).setColorFilter(color)
    }

    /** Only stores the index; the caller notifies the rows that changed. */
    fun setPlayPosition(position: Int) {
        playPosition = position
    }
}
