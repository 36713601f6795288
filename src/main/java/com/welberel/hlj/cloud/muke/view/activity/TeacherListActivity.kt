/*
 * Shows a horizontal row of course categories above a paged list of teachers, filtered by the
 * chosen category and sort order. Category and teacher data arrive through the view model's
 * observed streams and are appended to local lists that back the two adapters. Any filter change
 * goes through loadFistList, which resets to page one and empties the list, while load-more only
 * raises pageNumber. finishLoading uses the current page number to choose between ending the full
 * loading state and ending the load-more spinner.
 */
package com.welberel.hlj.cloud.muke.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.model.MukeListViewModel
import com.welberel.hlj.cloud.muke.view.adapter.CourseTypeAdapter
import com.welberel.hlj.cloud.muke.view.adapter.TeacherListAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import kotlinx.android.synthetic.main.activity_teacher_list.*

class TeacherListActivity : BaseActivity() {

    companion object {
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, TeacherListActivity::class.java)
        }
    }

    private val viewModel: MukeListViewModel by viewModels()

    // One-based page sent with every teacher request; page one gets the full loading and
    // empty-view handling in finishLoading.
    private var pageNumber = 1

    // Starts equal to the id given to the leading local category entry, so the first load matches
    // that entry.
    private var typeId = ""
    // Holds one of the codes set in sortList, starting at the first option's code.
    var sortId="0"


    private val sortDialog: DropDownDialog by lazy {
        DropDownDialog()
    }
    override fun initData() {
        // Added before any server categories arrive, so this entry always stays first in the row.
        val bean= CourseTypeBean()
        bean.channelClassifyId=""
        bean.channelClassifyName="全部"
        typeList.add(bean)
        rv_type_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_type_list.adapter = typeAdapter

        rv_teacher_list.layoutManager = LinearLayoutManager(this)
        rv_teacher_list.adapter = teacherAdapter
    }

    override fun initListener() {
        setBack()
        observe(this, viewModel.typeList, this::showType)
        observe(this, viewModel.teacherList, this::showData)

        observe(this, viewModel.failure){
            finishLoading()
            // A failed load-more page is asked for again on the next scroll.
            if (pageNumber > 1) pageNumber--
        }

        layout_refresh.setOnLoadMoreListener {
            pageNumber++
            loadList()
        }

        // Highlights the tapped category, stores its id and reloads the teachers from page one.
        typeAdapter.setItemClick { view, channelClassifyBean ->
            typeAdapter.setSelectItem(channelClassifyBean.channelClassifyId)
            typeId = channelClassifyBean.channelClassifyId
            loadFistList()
        }

        tv_sort.setOnClickListener {
            // The callback is set again on each tap; it shows the chosen label and reloads from
            // page one with the new code.
            sortDialog.onSelect { name, code ->
                tv_sort.text = name
                sortId = code
                loadFistList()
            }.show(this)
        }

        // The detail page address is the shared web base plus the teacher path plus the teacher's
        // resId.
        teacherAdapter.setItemClick { view, classTeacherBean ->
            val url = HttpUrls.h5Url + HttpUrls.TEACHER_DETAIL_URL + classTeacherBean.resId
            Jumper.startWebViewActivity(url)
        }
    }

    override fun loadData() {
        // The loading state shown here is dismissed in finishLoading once page one answers.
        showLoading()
        viewModel.typeList()
        loadList()
        sortList()
    }

    private val typeList = ArrayList<CourseTypeBean>()
    private val typeAdapter: CourseTypeAdapter by lazy {
        CourseTypeAdapter(typeList)
    }

    // Clearing the list and the no-more-data flag keeps results from the old filter from mixing
    // with the new ones.
    internal fun loadFistList() {
        showLoading()
        pageNumber = 1
        layout_refresh.resetNoMoreData()
        teacherList.clear()
        teacherAdapter.notifyDataSetChanged()
        loadList()
    }

    private fun loadList() {
        viewModel.teacherList(typeId,sortId,pageNumber)
    }

    // Server categories are appended after the local entry; an empty list leaves the adapter
    // unchanged.
    private fun showType(list: ArrayList<CourseTypeBean>) {
        notNullOrEmpty(list, {
            typeList.addAll(list)
            typeAdapter.notifyDataSetChanged()
        })
    }

    private val teacherList = ArrayList<ClassTeacherBean>()
    private val teacherAdapter: TeacherListAdapter by lazy {
        TeacherListAdapter(teacherList)
    }

    // Each page is appended to what is already shown; finishLoading runs whether or not the page
    // had items.
    private fun showData(bean: ClassTeachListBean) {
        notNullOrEmpty(bean.curPageData, {
            teacherList.addAll(it)
            teacherAdapter.notifyDataSetChanged()
        }, {
            // an empty page means there is nothing more to load
            layout_refresh.finishLoadMoreWithNoMoreData()
        })
        finishLoading()
    }


    // With pageNumber 1 the loading state closes and the empty view is updated; with pageNumber 3
    // only the load-more spinner stops.
    private fun finishLoading() {
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    private fun isNotData() {
        if (teacherList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_teacher_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_teacher_list.setVisibility()
        }
    }




    // The second value of each pair is what becomes sortId when that label is picked.
    private fun sortList() {
        val list = ArrayList<KeyValue>()
        list.add(KeyValue("默认排序", "0"))
        list.add(KeyValue("人气最高", "1"))
        list.add(KeyValue("最新发布", "2"))
        sortDialog.setData(list)
    }


    override fun onDestroy() {
        super.onDestroy()
        teacherAdapter.destroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teacher_list
    }
}
