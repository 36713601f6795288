/*
 * Builds recommendation cards from the classroom layout, either one card per item view or several
 * cards side by side. When pageCount is above 1, createItem returns a fixed-height horizontal row
 * holding pageCount equally weighted cards. Otherwise it inflates a single card. bindView fills
 * the poster, live badge, title, teacher, time and count texts through null-safe lookups, so it
 * skips any id the view lacks.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setLiveState
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter

import java.util.ArrayList

class RecommendAdapter(
    private val context: Context,
    list: ArrayList<RecommendBean>,
    private val pageCount: Int// 展示列数
) :
    BasePageAdapter<RecommendBean>(list, pageCount) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {

        // With pageCount 3 this gives a 214dp-tall row of three cards of weight 1. The first has a
        // 10dp left margin, the second 12dp left, and the third 12dp left plus 10dp right.
        return if (pageCount > 1) {
            LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp2px(214f)
                )
                orientation = LinearLayout.HORIZONTAL
                removeAllViews()
                // Each card is inflated against this row for its layout attributes but is not
                // attached. Its params are then replaced and it is added in order.
                for (i in 0 until pageCount) {
                    val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_muke_classroom, this, false).also {
                            it.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                1f
                            ).also {params ->
                                when (i) {
                                    // Index 0 is tested first. Because this branch needs pageCount
                                    // above 1, the first and last cases never coincide.
                                    0 -> {
                                        params.setMargins(dp2px(10f),0,0,0)
                                    }
                                    pageCount - 1 -> {
                                        params.setMargins(dp2px(12f),0,dp2px(10f),0)
                                    }
                                    else -> {
                                        params.setMargins(dp2px(12f),0,0,0)
                                    }
                                }
                            }
                        }
                    addView(itemView)
                }
            }
        } else {
            // A pageCount of 1, or any value below 2, uses a single inflated card.
            inflater.inflate(R.layout.layout_muke_classroom, parent, false)
        }
    }

    override fun bindView(position: Int, itemView: View, bean: RecommendBean) {

        itemView.findViewById<ImageView>(R.id.iv_poster)?.let {
            it.loadRoundedCorners(
                bean.resourcePath ?: "",
                dp2px(4f),
                dp2px(4f)
            )
        }

        // The live-state badge is filled here, whereas the classroom cards hide it.
        itemView.findViewById<RoundTextView>(R.id.tv_live_state)?.let {
            it.setLiveState(bean.liveState)
        }

        itemView.findViewById<TextView>(R.id.tv_title)?.setStr(bean.resName)
        itemView.findViewById<TextView>(R.id.tv_teach)
            ?.setResStr(R.string.classroom_teach, bean.teacherName)
        itemView.findViewById<TextView>(R.id.tv_time)
            ?.setResStr(R.string.classroom_time, bean.startTime)

        // The counts come straight from chapterNum and views, with no switch on resource type.
        itemView.findViewById<TextView>(R.id.tv_speak)?.setStr(bean.chapterNum)
        itemView.findViewById<TextView>(R.id.tv_learn_person)?.setStr(bean.views)
    }

}
