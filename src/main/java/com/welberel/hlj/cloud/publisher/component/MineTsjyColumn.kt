/*
 * Same row as MineColumn but inflated from view_tsjy_column. It reads the MineColumn attribute
 * set, so both views accept the same XML attributes, and the icon is hidden when none is given.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.cloud.R

class MineTsjyColumn(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {
    /**
     * Lazy so that findViewById runs only after init has inflated the layout.
     */
    private val icon: ImageView by lazy { findViewById(R.id.iv_icon) }
    private val name: TextView by lazy { findViewById(R.id.tv_name) }
    private val value: TextView by lazy { findViewById(R.id.tv_value) }

    init {
        View.inflate(context, R.layout.view_tsjy_column, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineColumn)

        val icon = typedArray.getDrawable(2)
        val name = typedArray.getText(1)
        val value = typedArray.getText(0)


        icon?.let {
            this.icon.setImageDrawable(it)
        }
        // GONE removes the image from layout instead of leaving an empty slot.
        if (icon == null) this.icon.visibility = View.GONE
        this.name.text = name
        this.value.text = value

        typedArray.recycle()
    }

    fun setValue(value: CharSequence) {
        this.value.text = value
    }
}
