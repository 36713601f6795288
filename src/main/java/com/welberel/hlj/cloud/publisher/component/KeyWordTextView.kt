/*
 * Text view that colors every occurrence of its keywords. Each setText keeps the plain string and
 * shows a SpannableString rebuilt from the current keywords and color. The keyword and color
 * setters therefore end by passing the stored string back to setText to repaint. A starting
 * keyword and color can come from XML.
 */
package com.welberel.hlj.cloud.publisher.component

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.welberel.hlj.cloud.R

/**
 * 关键字高亮
 */
class KeyWordTextView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var mOriginalText: String = ""
    private val keyWordList: ArrayList<String> = ArrayList()
    private var keyWordText: String? = null
    private var heightLightColor = 0 //高亮颜色

    init {
        // Index 1 gives the starting keyword and index 0 the highlight color, which falls back to
        // color_F04C41.
        val array = context.obtainStyledAttributes(attrs, R.styleable.KeyWordTextView)
        keyWordText = array.getString(1)
        heightLightColor =
            array.getColor(0, resources.getColor(R.color.color_F04C41))
        keyWordText?.let {
            keyWordList.add(it)
        }
        array.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        mOriginalText = text?.toString() ?: ""
        // Called by the base constructor before this class's fields are initialized.
        @Suppress("SENSELESS_COMPARISON")
        if (keyWordList == null) return super.setText(text, type)
        super.setText(matcherSingText(), type)
    }

    //匹配处理
    private fun matcherSingText(): SpannableString {
        // Each keyword is searched left to right without overlap. For "abcab" and "ab", spans
        // cover 0..2 and 3..5, and the search from 5 returns -1. For "aaa" and "aa", only 0..2 is
        // colored.
        return if (mOriginalText.isEmpty()) {
            SpannableString("")
        } else if (keyWordList.isEmpty()) {
            SpannableString(mOriginalText)
        } else {
            val ss = SpannableString(mOriginalText)
            var start = -1
            keyWordList.forEach {
                var startIndex = 0
                // The non-empty check matters because an empty keyword matches at every index with
                // zero length, so startIndex would never advance.
                while (it.isNotEmpty() && mOriginalText.indexOf(it, startIndex) != -1) {
                    start = mOriginalText.indexOf(it, startIndex)
                    startIndex = start + it.length
                    ss.setSpan(ForegroundColorSpan(heightLightColor), start, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            ss
        }
    }

    /**
     * An empty list keeps the current keywords but still repaints.
     */
    fun setKeyWordText(keyWordList: ArrayList<String>) {
        if (keyWordList.isNotEmpty()) {
            this.keyWordList.clear()
            this.keyWordList.addAll(keyWordList)
        }
        setText(mOriginalText)
    }

    fun setKeyWordText(keyWord: String) {
        if (keyWord.isNotEmpty()) {
            keyWordList.clear()
            keyWordList.add(keyWord)
        }
        setText(mOriginalText)
    }

    fun setHeightLightColor(@ColorInt heightLightColor: Int) {
        this.heightLightColor = heightLightColor
        setText(mOriginalText)
    }
}
