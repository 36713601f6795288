/*
 * A frame view that inflates its own layout when created and shows one text block, which callers
 * replace through setDescribe.
 */
package com.welberel.hlj.cloud.audiovisual.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.welberel.hlj.cloud.R

class AudioDetailDescribe @JvmOverloads constructor(
    context: Context,var attrs: AttributeSet?=null,
) : FrameLayout(context,attrs){
    /**
     * Looked up lazily, so it is first read only after the inflation in init.
     */
    private val describe: TextView by lazy {
        findViewById(R.id.tv_describe)
    }

    init {
        View.inflate(context, R.layout.view_audio_detail_describe, this)
    }

    fun setDescribe(text: CharSequence){
        describe.text = text
    }
}
