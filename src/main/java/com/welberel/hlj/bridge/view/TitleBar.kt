/*
 * Custom view that inflates its back-and-title layout into itself and offers setters for the title
 * text and the back click.
 */
package com.welberel.hlj.bridge.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.welberel.hlj.bridge.R

/**
 * A title bar: back button and title.
 */
class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val tvBack: TextView
    private val tvTitle: TextView

    init {
        // attachToRoot true adds the layout as a child of this FrameLayout, so the findViewById
        // calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true)
        tvBack = findViewById(R.id.tv_bar_back)
        tvTitle = findViewById(R.id.tv_bar_title)
    }

    fun setBarTitle(title: String) {
        tvTitle.text = title
    }

    fun setBarBackClick(click: () -> Unit) {
        tvBack.setOnClickListener { click() }
    }
}
