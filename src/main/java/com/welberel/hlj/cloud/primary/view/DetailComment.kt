/*
 * A comment row view that inflates its own layout, fills the avatar, name and text views it looks
 * up lazily from that layout, and switches the row's background between a white fill and a
 * bottom-rounded drawable for the last row.
 */
package com.welberel.hlj.cloud.primary.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.loadCircle

/**
 * 留言详情
 */
class DetailComment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var attrs = attrs


    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_detail_comment, this)

    }

    private val itemView by lazy {
        getChildAt(0)
    }

    private val image by lazy {
        findViewById<ImageView>(R.id.iv_image)
    }

    private val name by lazy {
        findViewById<TextView>(R.id.tv_name)
    }

    private val comment by lazy {
        findViewById<TextView>(R.id.tv_content)
    }

    /**
     * Records which background is applied so a switch only repaints on a change; it starts false,
     * so calling setNormal on a fresh row leaves the layout's own background untouched.
     */
    private var isFinal = false

    fun setName(text: CharSequence) {
        name.text = text
    }

    fun setImage(url: String) {
        image.loadCircle(url)
    }

    fun setComment(text: CharSequence) {
        comment.text = text
    }

    fun setNormal() {
        if (isFinal) {
            itemView.setBackgroundColor(Color.WHITE)
        }
        isFinal = false
    }

    fun setFinal() {
        if (!isFinal) {
            itemView.setBackgroundResource(R.drawable.shape_white_bottom_4)
        }
        isFinal = true
    }


}
