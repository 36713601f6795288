/*
 * Shows lecturer courses, each row inflated from item_jpx_training and filled from a JpxBean with
 * a poster, a title and a lecturer line.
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
import com.welberel.hlj.cloud.publisher.domain.JpxBean

/**
 * 讲师课程适配器
 */
class JpxAdapter(list: java.util.ArrayList<JpxBean>) :
    BaseSimpleAdapter<JpxBean>(list) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.item_jpx_training, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: JpxBean) {
        val ivPoster = itemView.findViewById<ImageView?>(R.id.iv_poster)
        val tvTitle = itemView.findViewById<TextView?>(R.id.tv_title)
        val tvSubtitle = itemView.findViewById<TextView?>(R.id.tv_subtitle)
        // Only the poster's top-left corner is rounded, by dp2px(4f); the subtitle puts the
        // lecturer label before teacherName, and a null name is concatenated as the text null.
        ivPoster?.loadRoundedCorners(bean.h5Img, topLeft = dp2px(4f))
        tvSubtitle?.text = "讲师：" + bean.teacherName

        // A null or blank resName falls back to the empty_text string resource.
        bean.resName.let { name ->
            if (name.isNullOrBlank()) tvTitle?.text = getString(R.string.empty_text)
            else tvTitle?.text = name
        }
    }

    /**
     * Every position reports a type of its own, while createItem ignores viewType, so all rows
     * still share one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
