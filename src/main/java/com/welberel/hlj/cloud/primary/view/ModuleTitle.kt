/*
 * A horizontal title row with a coloured bar and a label, built from its own layout and set up
 * from XML attributes that the public setters can change later.
 */
package com.welberel.hlj.cloud.primary.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.welberel.hlj.cloud.R

class ModuleTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }

    private val vBar by lazy { findViewById<View>(R.id.v_bar) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_module_title, this, true)
        // Indices 0, 1 and 2 of the ModuleTitle styleable are read as label text, bar colour and
        // text colour; missing colours fall back to the two colour resources, and missing text
        // becomes an empty label.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModuleTitle)
        val text = typedArray.getText(0)
        val textColor = typedArray.getColor(
            2,
            resources.getColor(R.color.color_666666)
        )
        val barColor = typedArray.getColor(
            1,
            resources.getColor(R.color.color_35796D)
        )

        setText(text?.toString() ?: "")
        setTextColor(textColor)
        setBarColor(barColor)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Returns the TypedArray to the pool, so it must not be read after this.
        typedArray.recycle()

    }

    fun setText(text: String) {
        tvTitle.text = text
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        tvTitle.setTextColor(colorInt)
    }

    fun setBarColor(@ColorInt colorInt: Int) {
        vBar.setBackgroundColor(colorInt)
    }

}
