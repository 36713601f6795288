/*
 * Lists training items in two alternating layouts. getItemViewType splits positions by parity,
 * createItem inflates the matching layout, and bindView calls getItemViewType again to learn which
 * layout it holds and which poster corner to round. Title and view count fall back to defaults
 * when blank.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.publisher.domain.MukeTrainingBean

/**
 * 慕课培训适配器
 */
class MukeTrainingAdapter(list: ArrayList<MukeTrainingBean>) :
    BaseSimpleAdapter<MukeTrainingBean>(list) {
    override fun getItemViewType(position: Int): Int {
        // Positions 0, 2 and 4 give type 0 and item_muke_training_one; position 3 gives 3 % 2 = 1
        // and item_muke_training_two.
        return if (position % 2 == 0) 0 else 1
    }

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return if (viewType == 0)
            inflater.inflate(R.layout.item_muke_training_one, parent, false)
        else
            inflater.inflate(R.layout.item_muke_training_two, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: MukeTrainingBean) {
        val ivPoster: ImageView?
        val tvTitle: TextView?
        val tvSubtitle: TextView?
        when (getItemViewType(position)) {
            0 -> {
                ivPoster = itemView.findViewById<ImageView>(R.id.iv_poster)
                tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
                tvSubtitle = itemView.findViewById<TextView>(R.id.tv_subtitle)
                ivPoster?.loadRoundedCorners(bean.h5Img, topLeft = dp2px(4f))
            }

            1 -> {
                ivPoster = itemView.findViewById<ImageView>(R.id.iv_poster)
                tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
                tvSubtitle = itemView.findViewById<TextView>(R.id.tv_subtitle)
                // Type 1 rounds the poster's bottom-left corner, where type 0 rounds the top-left,
                // both by dp2px(4f).
                ivPoster?.loadRoundedCorners(bean.h5Img, bottomLeft = dp2px(4f))
            }

            else -> {
                // Only a type other than 0 or 1 reaches here; with both text views null, the text
                // steps below do nothing.
                tvTitle = null
                tvSubtitle = null
            }
        }

        bean.resName.let { name ->
            if (name.isNullOrBlank()) tvTitle?.text = getString(R.string.empty_text)
            else tvTitle?.text = name
        }

        // A null or blank views string is shown as 0.
        bean.views.let { stl ->
            tvSubtitle?.text = if (stl.isNullOrBlank()) "0" else stl
        }
    }
}
