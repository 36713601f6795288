/*
 * Inflates a titled, paged list section into the given LinearLayout and connects the supplied page
 * adapter to it. All the work runs once from the constructor, so the container must exist when the
 * object is built. Afterwards the instance keeps no reference to the inflated views.
 */
package com.welberel.hlj.cloud.primary.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.rv.BasePageAdapter
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView

class WonderfulRecommend<T>(
        private val context: Context,
        private val layoutContainer: LinearLayout,
        private val adapter:BasePageAdapter<T>,
        private val title: String? = null
) {

    init {
        initView()
    }

    private fun initView() {
        val view =
        LayoutInflater.from(context).inflate(R.layout.layout_wonderful_recommend,layoutContainer,true)
        val mtTitle = view.findViewById<ModuleTitle>(R.id.mt_title)
        val pageView = view.findViewById<RecyclerPageView>(R.id.pageView)
        // A null title leaves the title view's text as the layout defines it.
        title?.apply {
            mtTitle.setText(this)
        }
        // Each indicator item becomes a 10dp by 2dp bar with a 5dp left gap. The cast needs the
        // items to sit inside a RadioGroup.
        pageView.setIndicateGravity({
            it.setBackgroundResource(R.drawable.bg_page_item)
            val params = it.layoutParams as RadioGroup.LayoutParams
            params.width = dp2px(10f)
            params.height = dp2px(2f)
            params.leftMargin = dp2px(5f)
        }, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,dp2px(10f))
        // The adapter is a non-null type, so this block always runs.
        adapter?.apply {
            pageView.setAdapt(this)
        }
        // The first indicator is marked only after the adapter is attached.
        pageView.setIndicatorSelect(0)
    }
}
