/*
 * Bottom sheet offering two map choices and a cancel row, built from the layout that getLayoutId
 * returns. The host sets each choice's action through the setters. The actions are read at click
 * time, so they may be set after the dialog is shown, and a choice with no action does nothing.
 */
package com.welberel.hlj.cloud.activity.view.component

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog

class MapDialog : BottomDialog() {

    private var bdClick: (() -> Unit)? = null
    private var gdClick: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_bd).setOnClickListener {
            // Choosing an option does not close the dialog; only the cancel row dismisses it here.
            bdClick?.invoke()
        }
        view.findViewById<TextView>(R.id.tv_gd).setOnClickListener {
            gdClick?.invoke()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setBaiduClick(bdClick: (() -> Unit)? = null) {
        this.bdClick = bdClick
    }

    fun setGaodeClick(gdClick: (() -> Unit)? = null) {
        this.gdClick = gdClick
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_map_nav
    }
}
