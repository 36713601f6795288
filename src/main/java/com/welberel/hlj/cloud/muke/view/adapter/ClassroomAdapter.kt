/*
 * Binds classroom cards with a rounded poster, a title, teacher and start-time texts, and a count
 * line. The source of the count and whether the learner view shows both depend on the resource
 * type. The live-state badge in the layout is always hidden here. The adapter holds no state
 * beyond the list passed to the base class.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

import java.util.ArrayList

class ClassroomAdapter(list: ArrayList<ClassTeacherBean>) :
    BaseSimpleAdapter<ClassTeacherBean>(list) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_muke_classroom, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ClassTeacherBean) {
        // A missing resourcePath is passed as an empty string, so the loader always gets a
        // non-null argument.
        itemView.findViewById<ImageView>(R.id.iv_poster)?.let {
            it.loadRoundedCorners(
                bean.resourcePath ?: "",
                dp2px(4f),
                dp2px(4f)
            )
        }

        // The layout has a live-state badge, but classroom cards hide it on every bind.
        itemView.findViewById<RoundTextView>(R.id.tv_live_state).setGone()

        itemView.findViewById<TextView>(R.id.tv_title).setStr(bean.resName)
        itemView.findViewById<TextView>(R.id.tv_teach)
            .setResStr(R.string.classroom_teach, bean.teacherName)
        itemView.findViewById<TextView>(R.id.tv_time)
            .setResStr(R.string.classroom_time, bean.startTime)

        // "ONLINETRAIN" counts bookNum and hides the learner view. Every other type counts
        // chapterNum and shows views. Both branches set the learner view's visibility, so a
        // recycled card that showed the other type is corrected.
        if (bean.resType == "ONLINETRAIN"){
            itemView.findViewById<TextView>(R.id.tv_speak).setResStr(R.string.speak, bean.bookNum,"0")
            itemView.findViewById<TextView>(R.id.tv_learn_person).setGone()

        }else {
            itemView.findViewById<TextView>(R.id.tv_speak).setResStr(R.string.speak, bean.chapterNum,"0")
            itemView.findViewById<TextView>(R.id.tv_learn_person).setVisibility()
            itemView.findViewById<TextView>(R.id.tv_learn_person).setStr(bean.views,"0")
        }
    }
}
