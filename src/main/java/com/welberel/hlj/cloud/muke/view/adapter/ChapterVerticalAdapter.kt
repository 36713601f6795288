/*
 * Binds chapter rows for a vertical list, with a play icon and a live-state badge in each row.
 * Each bind writes the title, a time text picked by resource type, and the badge from liveState.
 * It then sets a selected or plain icon and colour set, depending on whether the row's position
 * equals the stored play position. setPlayPosition is the only writer of that position, and
 * bindView reads it on every bind.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import com.welberel.hlj.cloud.primary.exts.setLiveState
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

import java.util.ArrayList

class ChapterVerticalAdapter(val context: Context, list: ArrayList<ChapterBean>) :
    BaseSimpleAdapter<ChapterBean>(list) {

    /**
     * Starts at 0, so the first row shows the selected icon until another index is stored.
     */
    private var playPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_muke_chapter_vertical, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ChapterBean) {
        itemView.findViewById<TextView>(R.id.tv_chapter_title)?.let {
            it.text = bean.resName
        }

        // Only "VIDEO" shows a duration. Every other value shows "start-end", so a start of
        // "10:00" and an end of "11:00" give "10:00-11:00".
        if (bean.resType == "VIDEO"){
            itemView.findViewById<TextView>(R.id.tv_chapter_time)?.let {
                it.text = bean.duration
            }
        }else {
            itemView.findViewById<TextView>(R.id.tv_chapter_time)?.let {
                it.text = "${bean.startTime}-${bean.endTime}"
            }
        }

        // The badge is set on every bind, whatever the resource type.
        itemView.findViewById<RoundTextView>(R.id.tv_live_state).setLiveState(bean.liveState)

        // Colours come from itemView.context here rather than the constructor's context. Both
        // branches set the icon, both text colours and the tint, so recycled rows are fully reset.
        if (playPosition == position) {
            itemView.findViewById<ImageView>(R.id.iv_play).let {
                it?.setImageResource(R.mipmap.play_course_select)
            }
            itemView.findViewById<TextView>(R.id.tv_chapter_title)
                ?.setTextColor(itemView.context.resources.getColor(R.color.color_35796D))
            itemView.findViewById<TextView>(R.id.tv_chapter_time)
                ?.setTextColor(itemView.context.resources.getColor(R.color.color_35796D))
            itemView.findViewById<ImageView>(R.id.iv_time)
                .setColorFilter(itemView.context.resources.getColor(R.color.color_35796D))

        } else {
            itemView.findViewById<ImageView>(R.id.iv_play).let {
                it?.setImageResource(R.mipmap.play_course)
            }

            itemView.findViewById<TextView>(R.id.tv_chapter_title)
                ?.setTextColor(itemView.context.resources.getColor(R.color.color_333333))
            itemView.findViewById<TextView>(R.id.tv_chapter_time)
                ?.setTextColor(itemView.context.resources.getColor(R.color.color_999999))
            itemView.findViewById<ImageView>(R.id.iv_time)
                .setColorFilter(itemView.context.resources.getColor(R.color.color_999999))
        }
    }

    /**
     * This only stores the index and makes no notify call, so rows switch icon and colours when
     * they are next bound.
     */
    fun setPlayPosition(position: Int) {
        this.playPosition = position
    }

}
