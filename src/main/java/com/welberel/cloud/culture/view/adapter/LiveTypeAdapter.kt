/*
 * Shows live channel categories as outlined labels. The one whose channelClassifyId equals the id
 * given to setSelectItem is drawn in the highlight colour, and all others in grey. The selection
 * is a single id held by the adapter, and changing it rebinds every row.
 */
package com.welberel.cloud.culture.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welberel.cloud.culture.domain.LiveTypeBean
import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter

class LiveTypeAdapter( list: ArrayList<LiveTypeBean>) : BaseSimpleAdapter<LiveTypeBean>(list) {

    /**
     * Holds the only selection state. bindView compares it to each bean's channelClassifyId by
     * string equality.
     */
    private var typeId = ""

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return inflater.inflate(R.layout.layout_type,parent,false)
    }

    override fun bindView(position: Int, itemView: View, bean: LiveTypeBean) {
        itemView.findViewById<RoundTextView>(R.id.tv_name).setStr(bean.channelClassifyName)
        // Both branches set the stroke and text colour, because a recycled view would otherwise
        // keep the colours from its previous binding.
        if(typeId == bean.channelClassifyId ){
            itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(R.color.color_1877C9))
            itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(R.color.color_1877C9))
        }else{
            itemView.findViewById<RoundTextView>(R.id.tv_name).setStrokeColor(itemView.resources.getColor(R.color.color_CCCCCC))
            itemView.findViewById<RoundTextView>(R.id.tv_name).setTextColor(itemView.resources.getColor(R.color.color_999999))
        }
    }

    fun setSelectItem(id:String){
        this.typeId = id
        // This rebinds every row, so the old selection loses its highlight and the new one gains
        // it. An id that matches no bean leaves every row grey.
        notifyDataSetChanged()
    }

}
