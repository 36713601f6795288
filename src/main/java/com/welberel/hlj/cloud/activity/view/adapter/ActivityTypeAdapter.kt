/*
 * Shows activity categories as outlined tags and marks every tag whose channelClassifyId equals
 * the stored typeId. setSelectItem stores an id and rebinds all rows. bindView gives matching tags
 * color_35796D stroke and text, and all others a color_CCCCCC stroke with color_999999 text.
 */
package com.welberel.hlj.cloud.activity.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityTypeBean
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import kotlinx.android.synthetic.main.layout_type.view.*

/**
 * 活动分类选择
 */
class ActivityTypeAdapter(list: ArrayList<ActivityTypeBean>) : BaseSimpleAdapter<ActivityTypeBean>(list) {

    // This is compared by string equality, so if two categories share an id, both tags are
    // highlighted.
    private var typeId:String = ""

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_type, parent, false)
    }

    override fun bindView(position: Int, itemView: View, bean: ActivityTypeBean) {
        itemView.tv_name.setStr(bean.channelClassifyName)
        if(typeId == bean.channelClassifyId) {
            itemView.tv_name.setStrokeColor(itemView.resources.getColor(R.color.color_35796D))
            itemView.tv_name.setTextColor(itemView.resources.getColor(R.color.color_35796D))
        }else{
            itemView.tv_name.setStrokeColor(itemView.resources.getColor(R.color.color_CCCCCC))
            itemView.tv_name.setTextColor(itemView.resources.getColor(R.color.color_999999))
        }
    }

    fun setSelectItem(typeId:String){
        this.typeId  = typeId
        // Every row rebinds because the adapter keeps no index of the previously highlighted tag.
        notifyDataSetChanged()
    }

}
