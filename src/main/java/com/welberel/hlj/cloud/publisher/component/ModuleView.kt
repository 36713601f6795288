/*
 * Titled section view that exposes a title, a look-more click hook and a container holding one
 * content view. Style 0 inflates layout_home_moudle_view and any other value inflates
 * layout_moudle_view. The lazy lookups expect both layouts to provide tv_title, layout_container
 * and tv_look_more.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welberel.hlj.cloud.R

class ModuleView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val tvTitle: android.widget.TextView by lazy { findViewById(R.id.tv_title) }
    private val layoutContainer: FrameLayout by lazy { findViewById(R.id.layout_container) }
    private val tvLookMore: android.widget.TextView by lazy { findViewById(R.id.tv_look_more) }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModuleView)
        val title: CharSequence? = typedArray.getText(0)
        // Defaults to 0, so without the attribute the home layout is used.
        val style: Int = typedArray.getInt(1,0)
        when (style) {
            0 -> inflate(context, R.layout.layout_home_moudle_view, this)
            else -> inflate(context, R.layout.layout_moudle_view, this)
        }
        tvTitle.text = title
        typedArray.recycle()
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Each call replaces the previous listener.
     */
    fun lookMoreClick(click: () -> Unit) {
        tvLookMore.setOnClickListener {
            click.invoke()
        }
    }

    fun addContainerView(view: View) {
        // Clearing first keeps at most one view in the container, so a second call swaps the
        // content instead of stacking it.
        layoutContainer.removeAllViews()
        layoutContainer.addView(view)
    }
}
