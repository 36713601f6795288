/*
 * Shows a 150dp-wide drop-down of three sort options and reports the chosen option as a sort code
 * string to one registered listener. A tap outside closes the window.
 */
package com.welberel.cloud.culture.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R

class SortWindow(context: Context) {
    private val pop: PopupWindow
    private var tvDefault: TextView? = null
    private var tvLatest: TextView? = null
    private var tvHottest: TextView? = null
    private var onItemClickListener: ((sortType: String) -> Unit)? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.window_sort, null)
        pop = PopupWindow(rootView, dp2px(150f), LinearLayout.LayoutParams.WRAP_CONTENT)
        pop.setBackgroundDrawable(null) // 不设置背景
        pop.isOutsideTouchable = true // 允许点击外部关闭
        pop.isFocusable = true // 允许获得焦点
        pop.animationStyle = R.style.SortWindow // 设置动画
        tvDefault = rootView.findViewById(R.id.tv_default)
        tvLatest = rootView.findViewById(R.id.tv_latest)
        tvHottest = rootView.findViewById(R.id.tv_hottest)
        // The codes map default to "0", hottest to "1" and latest to "2". A tap only reports the
        // code and does not close the window, so the caller closes it with dismissWindow.
        tvDefault?.setOnClickListener { onItemClickListener?.invoke("0") }
        tvLatest?.setOnClickListener { onItemClickListener?.invoke("2") }
        tvHottest?.setOnClickListener { onItemClickListener?.invoke("1") }
        // 关闭时不做处理
        pop.setOnDismissListener { }
    }

    /**
     * Acts as a toggle: a second tap on the anchor closes the open window instead of opening it
     * again below the anchor.
     */
    fun showWindow(view: View) {
        // 已显示则关闭，否则显示在目标视图下方
        if (pop.isShowing) {
            pop.dismiss()
        } else {
            pop.showAsDropDown(view)
        }
    }

    fun dismissWindow() {
        if (pop.isShowing) {
            pop.dismiss()
        }
    }

    fun setOnItemClickListener(onItemClickListener: (sortType: String) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }
}
