/*
 * A tab bar of four radio buttons plus a play button, where each tab has an integer code from 2 to
 * 5. select maps a code to a button, and the check listener maps a checked button back to a code
 * for the onSelect callback.
 */
package com.welberel.hlj.cloud.audiovisual.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.welberel.hlj.cloud.R

class AudioDetailTab @JvmOverloads constructor(
    context: Context,var attrs: AttributeSet?=null,
) : FrameLayout(context,attrs) {
    private val tab: RadioGroup by lazy {
        findViewById(R.id.rd_tab)
    }
    private val play: TextView by lazy {
        findViewById(R.id.btn_play)
    }
    private var onTabSelect: (Int)->Unit = {}

    fun onSelect(select: (Int)->Unit){
        onTabSelect=select
    }

    fun onClickPlay(click: (View)->Unit){
        play.setOnClickListener(click)
    }

    /**
     * Codes outside 2 to 5 are ignored, and the current tab stays checked.
     */
    fun select(index: Int){
        when(index){
            2 -> tab.check(R.id.rb_describe)
            3 -> tab.check(R.id.rb_list)
            4 -> tab.check(R.id.rb_recommend)
            5 -> tab.check(R.id.rb_evaluate)
        }
    }

    init {
        View.inflate(context, R.layout.view_audio_detail_tab, this)
        // The default tab is checked before the listener is attached, so construction never
        // invokes onTabSelect.
        tab.check(R.id.rb_describe)
        tab.setOnCheckedChangeListener { group, checkedId -> onCheckedChange(group, checkedId) }
    }

    private fun onCheckedChange(group: RadioGroup, checkedId: Int) {
        when(checkedId){
            R.id.rb_describe -> onTabSelect.invoke(2)
            R.id.rb_evaluate -> onTabSelect.invoke(5)
            R.id.rb_list -> onTabSelect.invoke(3)
            R.id.rb_recommend -> onTabSelect.invoke(4)
        }
    }
}
