/*
 * A statistic tile that inflates one of three layouts chosen by the stations_item_type attribute,
 * then fills name, icon and unit from the same styled attributes. Types 0 and 1 look up iv_icon.
 * Any other value inflates the third layout and leaves ivIcon null, so an icon attribute is
 * ignored there. The number itself is set later through setData.
 */
package com.welberel.hlj.cloud.stations.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.exts.numFormat

class StationsDataView(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Looked up on first access, which in init comes only after a layout has been inflated into
     * this view.
     */
    private val tvName by lazy {
        findViewById<TextView>(R.id.tv_name)
    }

    private val tvData by lazy {
        findViewById<TextView>(R.id.tv_data)
    }

    private val tvUnit by lazy {
        findViewById<TextView>(R.id.tv_unit)
    }

    /**
     * Stays null for the third layout, and the safe call in init then skips the icon.
     */
    private var ivIcon: ImageView? = null

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StationsDataView)
        // Defaults to 0, so a view declared without this attribute gets the first layout.
        val type = typedArray.getInt(R.styleable.StationsDataView_stations_item_type, 0)
        val name = typedArray.getText(R.styleable.StationsDataView_stations_item_name)
        val icon = typedArray.getDrawable(R.styleable.StationsDataView_stations_item_icon)
        val unit = typedArray.getString(R.styleable.StationsDataView_stations_item_unit)
        when (type) {
            0 -> {
                LayoutInflater.from(context).inflate(
                    R.layout.item_stations_data_one,
                    this, true
                )
                ivIcon = findViewById(R.id.iv_icon)
            }
            1 -> {
                LayoutInflater.from(context).inflate(
                    R.layout.item_stations_data_two,
                    this, true
                )
                ivIcon = findViewById(R.id.iv_icon)
            }
            else -> {
                LayoutInflater.from(context).inflate(
                    R.layout.item_stations_data_three,
                    this, true
                )
            }
        }
        if (icon != null) ivIcon?.setImageDrawable(icon)
        if (name != null) tvName.text = name
        // A missing or empty unit hides the unit view; otherwise the view is shown with that text.
        if (unit.isNullOrEmpty()) {
            tvUnit.setGone()
        } else {
            tvUnit.setVisibility()
            tvUnit.text = unit
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    /**
     * Integer counts pass through numFormat before display.
     */
    fun setData(data: Int) {
        tvData.text = numFormat(data)
    }

    /**
     * Shows text unchanged, for values that arrive as strings, such as resourceSum.
     */
    fun setData(data: String) {
        tvData.text = data
    }
}
