/*
 * Builds the items of a paged live-stream list. When pageCount is above one, each item is a
 * horizontal row of pageCount equal-width cells inflated from layout_culture_live. Otherwise it is
 * a single inflated cell. bindView fills the title, start time, view count, live state and rounded
 * poster of one cell from a CultureLiveBean.
 */
package com.welberel.cloud.culture.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setLiveState
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter

/**
 * pageCount defaults to 2. It is passed on to BasePageAdapter and also chooses between the row and
 * single-cell layouts in createItem.
 */
class LiveAdapter(private val mContext: Context, list: ArrayList<CultureLiveBean>, private val pageCount : Int = 2) :
    BasePageAdapter<CultureLiveBean>(list, pageCount) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        if(pageCount > 1){
            // Several items side by side in one horizontal row per page
            val layout = LinearLayout(mContext)
            // The row fills the parent's width and has a fixed height of 176dp, converted to
            // pixels by dp2px.
            layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(176f))
            layout.orientation = LinearLayout.HORIZONTAL
            layout.removeAllViews()

            repeat(pageCount){
                val view = LayoutInflater.from(layout.context).inflate(R.layout.layout_culture_live,layout,false)
                // Every cell has MATCH_PARENT width and weight 1, so in the horizontal row the
                // cells end up the same width once margins are taken out.
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )

                // The margins leave 10dp at both outer edges of the row and 12dp between cells.
                // For example, with pageCount 3 the left margins are 10, 12 and 12, and only the
                // last cell adds a right margin of 10.
                if(it == 0){
                    layoutParams.setMargins( dp2px(10f), 0, 0, 0)
                }else if ( it == pageCount - 1){
                    layoutParams.setMargins( dp2px(12f), 0, dp2px(10f), 0)
                }else{
                    layoutParams.setMargins( dp2px(12f), 0, 0, 0)
                }

                view.layoutParams = layoutParams
                layout.addView(view)
            }

            return layout

        } else{
            // The cell is inflated against parent without attaching it, so that the parent's
            // layout params are applied.
            return LayoutInflater.from(mContext).inflate(R.layout.layout_culture_live,parent,false)
        }
    }

    override fun bindView(position: Int, itemView: View, bean: CultureLiveBean) {
        // Only the poster lookup uses ?., so a missing iv_poster is skipped, while the other four
        // lookups expect their views to exist. Both corner radii are 4dp.
        itemView.findViewById<ImageView>(R.id.iv_poster)?.loadRoundedCorners(bean.resourcePath,dp2px(4f),dp2px(4f))
        itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.resName)
        itemView.findViewById<TextView>(R.id.tv_time).setResStr(R.string.live_time,bean.startTime)
        itemView.findViewById<TextView>(R.id.tv_scan).setStr(bean.views)
        itemView.findViewById<RoundTextView>(R.id.tv_live_state).setLiveState(bean.liveState)
    }

}
