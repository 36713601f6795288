/*
 * Compound view holding two tabs, begin and end, plus a list container that setData fills with one
 * inflated row per item. The caller-supplied execute callback fills each row through the ItemView
 * wrapper before the row is added. direction records which tab was last tapped.
 */
package com.welberel.hlj.cloud.audiovisual.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.load

class AudioDetailAlbum constructor(
    context: Context, var attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val layout: LinearLayout by lazy { findViewById(R.id.layout) }
    private val begin: TextView by lazy { findViewById(R.id.begin) }
    private val end: TextView by lazy { findViewById(R.id.end) }

    // 当前选中：0 为 begin，1 为 end
    private var direction = 0

    init {
        View.inflate(context, R.layout.view_audio_detail_album, this)
        // bringToFront runs only when switching from the end tab to this one, so repeated taps on
        // the same tab change nothing.
        begin.setOnClickListener {
            if (direction == 1) {
                layout.bringToFront()
            }
            direction = 0
        }
        end.setOnClickListener {
            if (direction == 0) {
                layout.bringToFront()
            }
            direction = 1
        }
    }

    /**
     * Clears the old rows first, so each call replaces the list rather than appending to it. An
     * empty list leaves the container empty. The rows are inflated without a parent, so their
     * layout params come from addView's defaults.
     */
    fun <T> setData(data: List<T>, execute: (itemView: ItemView, item: T) -> Unit) {
        layout.removeAllViews()
        data.forEach { item ->
            val itemView = createItemView()
            execute(itemView, item)
            layout.addView(itemView.view())
        }
    }

    private fun createItemView(): ItemView {
        return ItemView(
            View.inflate(context, R.layout.item_audio_detail_album, null)
        )
    }

    /**
     * Wraps one inflated row. Each setter calls findViewById on every use and does not cache the
     * child view.
     */
    class ItemView(private val root: View) {

        fun view() = root

        fun image(url: String) {
            root.findViewById<ImageView>(R.id.iv_image).load(url)
        }

        fun name(text: CharSequence) {
            root.findViewById<TextView>(R.id.tv_name).text = text
        }

        fun listen(text: CharSequence) {
            root.findViewById<TextView>(R.id.tv_listen).text = text
        }

        fun duration(text: CharSequence) {
            root.findViewById<TextView>(R.id.tv_duration).text = text
        }

    }

}
