/*
 * Lists cultural live streams. bindView loads the poster with loadRoundedCorners using 4dp for
 * both values. It then fills the title, start time and view count, using fallbacks for missing
 * values, and passes liveState to setLiveState on the status label. The base adapter supplies each
 * bean and the inflated row.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setLiveState
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.CultureLiveBean

class CultureLiveAdapter(list: ArrayList<CultureLiveBean>) :
    BaseSimpleAdapter<CultureLiveBean>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_culture_live, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: CultureLiveBean) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        ivPoster.loadRoundedCorners(bean.h5Img, 4f.dp2px(), 4f.dp2px())
        val name = bean.resName
        val def = getString(R.string.empty_text)
        // A null or whitespace-only name shows the empty_text string resource instead.
        if (name.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tv_title).text = def
        } else {
            itemView.findViewById<TextView>(R.id.tv_title).text = name
        }
        // The time text is set only when startTime is present and not blank. Otherwise the row
        // keeps whatever text it already had.
        bean.startTime?.let {
            if (it.isNotBlank()) {
                itemView.findViewById<TextView>(R.id.tv_time).text = it
            }
        }
        val views = bean.views
        // views is a string, and a null or blank value is shown as "0".
        if (!views.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.tv_scan).text = views

        } else {
            itemView.findViewById<TextView>(R.id.tv_scan).text = "0"
        }
        // The label's appearance for each liveState is decided by setLiveState, not here.
        val tvLiveState: RoundTextView = itemView.findViewById(R.id.tv_live_state)
        tvLiveState.setLiveState(bean.liveState)
    }


}
