/*
 * Binds chapter rows for a horizontal list. Each row gets the chapter name, a time text chosen by
 * resource type, and one of two colour schemes. The scheme depends on whether the row's position
 * equals the stored play position, which setPlayPosition writes and bindView reads on every bind.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

import java.util.ArrayList

class ChapterHorizontalAdapter(val context: Context, list: ArrayList<ChapterBean>) :
    BaseSimpleAdapter<ChapterBean>(list) {

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before
     * setPlayPosition is ever called.
     */
    private var playPosition = 0

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_muke_chapter_horizontal, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ChapterBean) {
        itemView.findViewById<TextView>(R.id.tv_chapter_title)?.let {
            it.text = bean.resName
        }

        // "LIVE" shows the start and end times on two lines and "VIDEO" shows the duration. Any
        // other type leaves the time text as it was.
        when (bean.resType) {
            "LIVE" -> {
                itemView.findViewById<TextView>(R.id.tv_chapter_time)?.let {
                    it.text = "${bean.startTime}\n ${bean.endTime}"
                }
            }
            "VIDEO" -> {
                itemView.findViewById<TextView>(R.id.tv_chapter_time)?.let {
                    it.text = bean.duration
                }
            }
        }

        // Both branches set the background, both text colours and the icon tint, so a recycled row
        // never keeps the scheme of the row it showed before.
        if (playPosition == position) {
            itemView.findViewById<ConstraintLayout>(R.id.layout_item)?.let {
                it.setBackgroundResource(R.drawable.shape_solid_d9eeff_corners_10)
            }
            itemView.findViewById<TextView>(R.id.tv_chapter_title)
                ?.setTextColor(context.resources.getColor(R.color.color_35796D))
            itemView.findViewById<TextView>(R.id.tv_chapter_time)
                ?.setTextColor(context.resources.getColor(R.color.color_35796D))
            itemView.findViewById<ImageView>(R.id.iv_time)
                .setColorFilter(context.resources.getColor(R.color.color_35796D))

        } else {
            itemView.findViewById<ConstraintLayout>(R.id.layout_item)?.let {
                it.setBackgroundResource(R.drawable.shape_solid_eeeeee_corners_10)
            }
            itemView.findViewById<TextView>(R.id.tv_chapter_title)
                ?.setTextColor(context.resources.getColor(R.color.color_333333))
            itemView.findViewById<TextView>(R.id.tv_chapter_time)
                ?.setTextColor(context.resources.getColor(R.color.color_999999))
            itemView.findViewById<ImageView>(R.id.iv_time)
                .setColorFilter(context.resources.getColor(R.color.color_999999))
        }
    }

    /**
     * This only stores the index and makes no notify call, so rows change scheme when they are
     * next bound.
     */
    fun setPlayPosition(position: Int) {
        this.playPosition = position
    }

}
