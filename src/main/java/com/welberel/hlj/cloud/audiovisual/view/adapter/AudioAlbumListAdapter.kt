/*
 * Binds album tracks into rows. Poster, name and duration are filled through AudioDetailAlbum's
 * row helper, and the name is coloured by the selected id this adapter keeps.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.audiovisual.component.AudioDetailAlbum
import com.welberel.hlj.cloud.audiovisual.domain.AudioDetailBean
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

/**
 * The tracks of an audio album (rows as AudioDetailAlbum's); the track with the selected resId is
 * highlighted.
 */
class AudioAlbumListAdapter(list: ArrayList<AudioDetailBean>) : BaseSimpleAdapter<AudioDetailBean>(list) {

    private var selectId = ""

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        inflater.inflate(R.layout.item_audio_detail_album, parent, false)

    override fun bindView(position: Int, itemView: View, bean: AudioDetailBean) {
        AudioDetailAlbum.ItemView(itemView).apply {
            image(bean.resourcePath)
            name(bean.resName ?: "")
            duration(bean.duration)
        }
        val color = if (bean.resId == selectId) R.color.color_35796D else R.color.color_333333
        // The colour is set on every bind, in both cases, because a recycled row keeps the colour
        // of the track it showed before.
        itemView.findViewById<TextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(color))
    }

    /** Highlights the track with [resId]. */
    fun setSelect(resId: String) {
        selectId = resId
        // Rebinds every row, because both the old and the new highlighted track must change
        // colour.
        notifyDataSetChanged()
    }
}
