/*
 * A LinearLayout whose background is a ViewDrawable built from the view's XML attributes at
 * construction; later color calls restyle that drawable in place rather than replacing it, so the
 * corners and stroke set in XML are kept.
 */
package com.welberel.hlj.bridge.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welberel.hlj.bridge.util.setBackgroundKeepingPadding

class RoundLineaLayout(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {


    private var roundBg: ViewDrawable? = null

    init {
        roundBg = ViewDrawable.fromAttributeSet(context, attrs, 0)
        roundBg?.let {
            setBackgroundKeepingPadding(this@RoundLineaLayout, drawable = it)
        }
    }

    override fun setBackgroundColor(color: Int) {
        roundBg?.setBgData(ColorStateList.valueOf(color))
    }

    fun setBgData(colors: ColorStateList) {
        roundBg?.setBgData(colors)
    }
}
