/*
 * Fills each row of a short-video list from a bean: a rounded poster, the title, the formatted
 * publish time, a processing-status badge and a delete button. createItem inflates the row layout
 * and bindView fills it, looking up its child views on every bind. Delete clicks go to whichever
 * listener setDelVideoListener stored last.
 */
package com.welberel.hlj.cloud.shortvideo.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.setVideoStatus
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean

class ShortVideoListAdapter(list: ArrayList<ShortVideoBean>) :
    BaseSimpleAdapter<ShortVideoBean>(list) {


    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(
            R.layout.layout_short_video_list, parent, false
        )
    }

    override fun bindView(position: Int, itemView: View, bean: ShortVideoBean) {
        val imgPoster = itemView.findViewById<ImageView>(R.id.iv_poster)

        imgPoster.loadRoundedCorners(bean.rawSource)

        val titleTv = itemView.findViewById<TextView>(R.id.tv_title)
        titleTv.setStr(bean.resName)
        val timeTv = itemView.findViewById<TextView>(R.id.tv_time)
        // The publish time is formatted into the video_time string resource rather than shown raw.
        timeTv.setResStr(R.string.video_time, bean.pubTime)

        val stateTv = itemView.findViewById<RoundTextView>(R.id.tv_state)
        stateTv.setVideoStatus(bean.processStatus)

        itemView.findViewById<ImageView>(R.id.iv_del)
            .setOnClickListener {
                // The listener is read at click time, so one set after binding still applies; a
                // null resId is sent as an empty string, and with no listener the click does
                // nothing.
                delVideoListener?.invoke(bean.resId ?: "")
            }
    }

    private var delVideoListener: ((resId: String) -> Unit)? = null

    fun setDelVideoListener(delVideoListener: ((resId: String) -> Unit)?) {
        this.delVideoListener = delVideoListener
    }
}
