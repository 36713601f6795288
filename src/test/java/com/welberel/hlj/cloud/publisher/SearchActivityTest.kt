/*
 * Opens SearchActivity and searches twice through the keyboard's search action. A keyword with no
 * matches must show the empty view and a count of 0. One with four matches must list them with
 * their tags, with the keyword coloured in the titles. Tapping the first row then opens its news
 * detail page.
 */
package com.welberel.hlj.cloud.publisher

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.view.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchActivityTest : ScreenTest() {

    @Test
    fun keywordListsTheMatchesHighlightedAndOpensOne() {
        recordJumps()
        val activity = open(SearchActivity::class.java) { SearchActivity.start() }
        val input = activity.findViewById<EditText>(R.id.et_search)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        val noData = activity.findViewById<View>(R.id.tv_no_data)
        val result = activity.findViewById<TextView>(R.id.tv_search_result)
        fun search(keyWord: String) {
            input.setText(keyWord)
            // The search runs on the editor's search action, not while typing.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }

        search("没有这个词")
        waitUntil { noData.visibility == View.VISIBLE }
        // The result line includes the keyword and the count, here 0.
        assertEquals("搜索”没有这个词“，共找到约0条结果", result.text.toString())

        search("非遗")
        // The list shows once the server's four matches arrive.
        waitUntil { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 4 }
        assertEquals(View.GONE, noData.visibility)
        assertEquals("搜索”非遗“，共找到约4条结果", result.text.toString())
        // Rows are laid out so that they can be read and clicked.
        layOut(list)
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.tv_title).text as Spanned
        assertEquals("赫哲族伊玛堪说唱传承人走进校园", title.toString())
        val tags = row.findViewById<RecyclerView>(R.id.rv_tag_list)
        assertEquals(2, tags.adapter!!.itemCount) // "非遗,伊玛堪"
        val fourth = list.getChildAt(3).findViewById<TextView>(R.id.tv_title).text as Spanned
        // single: the keyword is coloured exactly once in the fourth title.
        val span = fourth.getSpans(0, fourth.length, ForegroundColorSpan::class.java).single()
        assertEquals("非遗", fourth.subSequence(fourth.getSpanStart(span), fourth.getSpanEnd(span)).toString())

        row.performClick()
        // The first row opens the detail page of its news item.
        assertEquals(listOf("startWebViewActivity(${HttpUrls.h5Url}pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=homeNews03)"), jumps)
    }
}
