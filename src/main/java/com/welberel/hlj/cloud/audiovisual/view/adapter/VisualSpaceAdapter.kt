/*
 * Binds audio-visual cards: a poster with rounded top corners, a title, and a view count from a
 * string resource.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.domain.AudioVideoBean
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

/**
 * Cards of the audio-visual space and its lists: poster, title and views.
 */
class VisualSpaceAdapter(list: ArrayList<AudioVideoBean>) : BaseSimpleAdapter<AudioVideoBean>(list) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.layout_visual_space, parent, false)

    override fun bindView(position: Int, itemView: View, bean: AudioVideoBean) {
        // Only the top-left and top-right corners get the 4 dp radius, and the bottom ones keep
        // the default 0. A null poster path is passed on as an empty string.
        itemView.findViewById<ImageView>(R.id.iv_poster).loadRoundedCorners(bean.resourcePath ?: "", dp2px(4f), dp2px(4f))
        itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.resName, "")
        itemView.findViewById<TextView>(R.id.tv_views).setResStr(R.string.scan_text, bean.views, "0")
    }
}
