/*
 * Runs a keyword search screen: typing only toggles the clear button and hides old results, and
 * pressing the keyboard's search action cleans the input into keyWord and asks SearchViewModel for
 * results. Results reach showData through the searchList observer, which refills the shared
 * searchList that the adapter draws; a failure signal shows the no-data view instead. Tapping a
 * result builds a detail link from its resource type before passing it to Jumper.
 */
package com.welberel.hlj.cloud.publisher.view.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.hideSoftKeyboard
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.domain.SearchBeam
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.publisher.modle.SearchViewModel
import com.welberel.hlj.cloud.publisher.view.adapter.SearchAdapter
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity() {

    companion object {

        /**
         * 跳转方法
         */
        fun start() {
            // Starts this screen through TaskUtils with an empty Intent, so no extras are passed.
            TaskUtils.start(Intent(), SearchActivity::class.java)
        }
    }

    /**
     * 通过 viewModels 委托获取 ViewModel
     */
    private val viewModel by viewModels<SearchViewModel>()

    // Last submitted term, already trimmed and without newlines; it must be set before the view
    // model is asked, because showData reads it.
    private var keyWord = ""

    // Owned here and shared with the adapter; showData clears and refills it in place, so rows
    // change only after notifyDataSetChanged.
    private val searchList = arrayListOf<SearchBeam>()

    // The adapter is built in initView, before any search; showData hands it each new keyWord.
    private val adapter by lazy { SearchAdapter(searchList, keyWord) }

    private var downY: Float = 0f

    override fun initView() {
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        // Only VOLUNTEER, TEACHER and RICHTEXT get a link built here, written back onto the bean;
        // a TEACHER item with resId 12 gets h5Url + TEACHER_DETAIL_URL + "12".
        adapter.setItemClick { _, bean ->
            //按资源类型拼接详情页地址
            bean.h5Link = when (bean.resType) {
                "VOLUNTEER" -> HttpUrls.h5Url + HttpUrls.VOLUNTEER_DETAIL_URl + "?resId=" + bean.resId + "&volunteerType=0&resType=" + bean.resType
                "TEACHER" -> HttpUrls.h5Url + HttpUrls.TEACHER_DETAIL_URL + bean.resId
                "RICHTEXT" -> HttpUrls.h5Url + "pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=" + bean.resId
                else -> {
                    // Other resource types keep the link the bean already carried.
                    bean.h5Link
                }
            }
            Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
        }
    }

    override fun initListener() {
        setBack()
        observe(viewModel.searchList, ::showData)
        observe(viewModel.failure) {
            rv_list.setGone()
            tv_no_data.setVisibility()
        }
        iv_delete_content.setOnClickListener {
            //清空输入框
            et_search.setText("")
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Typing never starts a search; a box left empty or holding only whitespace and
            // newlines hides the clear button, summary line and list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchKey = s.toString()
                if (searchKey.trim().replace("\n", "").isNotEmpty()) {
                    iv_delete_content.setVisibility()
                } else {
                    iv_delete_content.setGone()
                    tv_search_result.setGone()
                    rv_list.setGone()
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // Returning true consumes the search action; a blank input or another action returns false
        // so default handling runs.
        et_search.setOnEditorActionListener { v, actionId, event ->
            val searchKey = et_search.text.toString()
            //输入非空且点击键盘搜索键时发起搜索
            if (searchKey.trim().replace("\n", "").isNotEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An input of "  ab\nc " is trimmed to "ab\nc" and then loses the newline, giving
                // "abc".
                keyWord = searchKey.trim().replace("\n", "")
                viewModel.searchList(keyWord)
                hideSoftKeyboard(et_search)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    // The summary uses allDataCount while the list shows only curPageData, so the two counts can
    // differ.
    private fun showData(bean: SearchListBean) {
        val showKeyWord = "搜索”${keyWord}“，共找到约${bean.allDataCount}条结果"
        tv_search_result.setVisibility()
        tv_search_result.text = showKeyWord
        tv_search_result.setKeyWordText(keyWord)
        searchList.clear()
        bean.curPageData.notNullOrEmpty {
            rv_list.setVisibility()
            tv_no_data.setGone()
            searchList.addAll(it)
            adapter.keyWorld = keyWord
            adapter.notifyDataSetChanged()
        }
        // A result page that added no rows ends with the no-data view instead of an empty list.
        if (searchList.isEmpty()) {
            rv_list.setGone()
            tv_no_data.setVisibility()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            //向上滑动时收起软键盘
            MotionEvent.ACTION_MOVE -> {
                // With a down at y = 500, a move to 480 hides the keyboard and a move to 520 does
                // not.
                val moveH = ev.y
                if (moveH < downY) hideSoftKeyboard(et_search)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
