/*
 * A text view that builds a ViewDrawable from its XML attributes when constructed and installs it
 * as its background; the setters forward fill and stroke changes to that same drawable, so the XML
 * corners and border survive runtime color changes.
 */
package com.welberel.hlj.bridge.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.welberel.hlj.bridge.util.setBackgroundKeepingPadding

class RoundTextView(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {


    private var roundBg: ViewDrawable? = null

    init {
        roundBg = ViewDrawable.fromAttributeSet(context, attrs, 0)
        roundBg?.let {
            setBackgroundKeepingPadding(this@RoundTextView, drawable = it)
        }
    }

    override fun setBackgroundColor(color: Int) {
        roundBg?.setBgData(ColorStateList.valueOf(color))
    }

    fun setBgData(colors: ColorStateList) {
        roundBg?.setBgData(colors)
    }

    fun setStrokeData(width:Int,colors: Int) {
        roundBg?.setStrokeData(width,ColorStateList.valueOf(colors))
    }

    /**
     * Keeps the stroke width already set and swaps only the color.
     */
    fun setStrokeColor(colors: Int){
        roundBg?.setStrokeColors(ColorStateList.valueOf(colors))
    }
}
