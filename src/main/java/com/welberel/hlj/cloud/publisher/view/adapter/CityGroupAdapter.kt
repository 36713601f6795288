/*
 * Backs an expandable list with cities as groups and each city's venues as children. The count and
 * lookup methods read directly from the shared list. getGroupView and getChildView inflate a row
 * only when no convertView is given, and they keep a holder in the view's tag so recycled rows
 * skip the view lookups. Group rows show the city name and an arrow that follows the expanded
 * state. Child rows show the venue poster, name, open time and address.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadFillet
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.publisher.domain.CityNameBean
import com.welberel.hlj.cloud.publisher.domain.VenueBean

class CityGroupAdapter(private val context: Context, private val list: ArrayList<CityNameBean>) :
    BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A city whose venueList is null counts as having zero children, so its group can still be
        // shown and expanded with nothing under it.
        return list[groupPosition].venueList?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): CityNameBean {
        return list[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): VenueBean? {
        // Returns null only when venueList is null, and in that case getChildrenCount has already
        // reported zero children for the group.
        return list[groupPosition].venueList?.get(childPosition)
    }

    /**
     * Group ids are the group positions, so they change if the list is reordered.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids are child positions within their group, so the same id appears under different
     * cities.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val holder: GroupViewHolder
        val view: View
        // Attaches a holder only to a newly inflated view. A recycled convertView was created here
        // earlier, so its tag already holds a GroupViewHolder and the cast below succeeds.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_city_group, parent, false)
            holder = GroupViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GroupViewHolder
        }
        val item = getGroup(groupPosition)
        holder.tvName.text = item.cityName
        Log.e(
            "TAG", "getGroupView:  $groupPosition" +
                    "  $isExpanded"
        )
        // Sets the arrow on every bind because a recycled group view keeps the icon from whichever
        // group it showed last.
        if (isExpanded) {
            holder.ivExpend.setImageResource(R.mipmap.down_arrow)
        } else {
            holder.ivExpend.setImageResource(R.mipmap.right_arrow)
        }

        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View
        val holder: ChildViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_venue_child, parent, false)
            holder = ChildViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildViewHolder
        }
        val childItem = getChild(groupPosition, childPosition)
        // A null child leaves the recycled view's poster and texts as they were.
        childItem?.let {
            holder.ivPoster.loadFillet(it.resourcePath, 4f.dp2px())
            holder.tvTitle.setStr(it.resName)
            holder.tvTime.setResStr(R.string.open_time, it.openTime)
            holder.tvAddress.setResStr(R.string.venue_address, it.address)
        }
        return view
    }

    /**
     * Every venue row is selectable, so child clicks are reported for all children.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * A plain class stored in the view tag rather than a RecyclerView holder, because this adapter
     * recycles views through convertView.
     */
    class GroupViewHolder(view: View) {
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var ivExpend: ImageView = view.findViewById(R.id.iv_expend)
    }

    class ChildViewHolder(view: View) {
        var ivPoster: ImageView = view.findViewById(R.id.iv_poster)
        var tvTitle: TextView = view.findViewById(R.id.tv_title)
        var tvTime: TextView = view.findViewById(R.id.tv_time)
        var tvAddress: TextView = view.findViewById(R.id.tv_address)
    }

}
