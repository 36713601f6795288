/*
 * Shows a two-column, paged grid of courses that can be filtered and sorted. Three header tabs
 * switch one horizontal filter strip between resource types, course tags and course categories.
 * Picking a strip item stores its id in that tab's filter field and reloads the grid from page
 * one. The tag and resource-type lists are fetched through the view model and appended after a
 * local "all" entry; the category list is fixed. Each page of courses is appended to the grid, and
 * `pageNumber` decides whether a result ends the full-screen loading or a load-more.
 */
package com.welberel.hlj.cloud.muke.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.muke.model.MukeListViewModel
import com.welberel.hlj.cloud.muke.view.adapter.ClassroomAdapter
import com.welberel.hlj.cloud.muke.view.adapter.CourseTypeAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import kotlinx.android.synthetic.main.activity_course_list.*

class CourseListActivity : BaseActivity() {
    companion object {
        /**
         * Starts the activity with an empty Intent, so every filter and the sort begin as empty
         * strings.
         */
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, CourseListActivity::class.java)
        }
    }

    //    MUKE课程列表
    private val viewModel by viewModels<MukeListViewModel>()

    // Decides two things: which source list fills `typeList`, and which id field a strip click
    // writes. The values 0, 1 and 2 match the branches in `addTypeTagData` and the strip click
    // handler.
    private var courseTagType = 0  //    0 资源类型 1 课程TAG 2 课程分类
    private val sortDialog by lazy { DropDownDialog() }

    // Start empty, which is the same id the "all" entries carry, so picking "all" puts the field
    // back to its starting value.
    private var resourceId = ""
    private var containName = ""
    private var typeId = ""
    // Written only by the sort dialog; it stays "" until the user picks a sort.
    var sortId = ""
    // One-based. `finishLoading` reads it to tell a first-page result from a load-more result.
    private var pageNumber = 1

    // Source lists for the three tabs. `typeList` is the only list the strip adapter shows, and it
    // is refilled from one of these.
    private val resourceList = ArrayList<CourseTypeBean>()
    private val courseContainList = ArrayList<CourseTypeBean>()
    private val courseTypeList = ArrayList<CourseTypeBean>()

    private val typeList = ArrayList<CourseTypeBean>()
    private val typeAdapter by lazy { CourseTypeAdapter(typeList) }

    private val courseList = ArrayList<ClassTeacherBean>()
    private val adapter by lazy { ClassroomAdapter(courseList) }


    override fun getLayoutId(): Int {
        return R.layout.activity_course_list
    }

    override fun initData() {
        showLoading()
        // The "all" entries are added first, so they stay at index 0 when remote results are
        // appended later.
        resourceList.add(allType())
        courseContainList.add(allType())
        courseTypeList()
        sortList()

        rv_type_list.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        rv_type_list.adapter = typeAdapter
        typeAdapter.setItemClick { _, t ->
            typeAdapter.setSelectItem(t.channelClassifyId)
            when (courseTagType) {
                0 -> {
                    resourceId = t.channelClassifyId
                }
                1 -> {
                    containName = t.channelClassifyId
                }
                2 -> {
                    typeId = t.channelClassifyId
                }
            }
            loadFistCourseList()
        }

        rv_course_list.layoutManager = GridLayoutManager(this, 2)
        rv_course_list.adapter = adapter
        adapter.setItemClick { _, t ->
            Jumper.startDetailActivity(
                t.resType, t.h5Link, t.resId, t.isExternal
            )
        }

        // Only the right offset is set. Even positions, the left column, get 2dp; odd positions,
        // the right column, get 10dp. For example, position 5 is in the right column and gets
        // 10dp.
        rv_course_list.setItemOffsets { position, outRect ->
            if (position % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
    }

    override fun initListener() {
        setBack()

        viewModel.apply {
            observe(tagList, ::showTag)
            observe(typeList, ::showType)
            observe(courseList, ::showCourseList)
            // `finishLoading` runs while `pageNumber` still holds the raised value, so a failed
            // load-more only ends the load-more. Then the number is rolled back: a failure on page
            // 3 sets it to 2, and the next load-more asks for page 3 again.
            observe(failure) {
                finishLoading()
                if (pageNumber > 1) pageNumber--
            }
        }

        layout_refresh.setOnLoadMoreListener {
            // The page number is raised before the request and is rolled back if the request
            // fails.
            pageNumber++
            loadCourseList()
        }

        tv_resource_type.setOnClickListener {
            tv_resource_type.isSelected = true
            tv_course_contain.isSelected = false
            tv_course_type.isSelected = false
            // Switching tabs only swaps the strip contents and its highlight. The course list is
            // not reloaded.
            addTypeTagData(0)
        }
        tv_course_contain.setOnClickListener {
            tv_resource_type.isSelected = false
            tv_course_contain.isSelected = true
            tv_course_type.isSelected = false
            addTypeTagData(1)
        }
        tv_course_type.setOnClickListener {
            tv_resource_type.isSelected = false
            tv_course_contain.isSelected = false
            tv_course_type.isSelected = true
            addTypeTagData(2)
        }

        tv_sort.setOnClickListener {
            sortDialog
                .onSelect { name, code ->
                    tv_sort.text = name
                    sortId = code
                    // A new sort keeps the current filters and restarts from page one.
                    loadFistCourseList()
                }
                .show(this)
        }
    }

    // Tags, types and the first course page are requested together. Their results can arrive in
    // any order, so `showTag` and `showType` refresh the strip only when their own tab is the one
    // shown.
    override fun loadData() {
        viewModel.apply {
            tagList()
            typeList()
        }
        loadCourseList()
    }

    internal fun loadFistCourseList() {
        showLoading()
        pageNumber = 1
        // Re-enables load-more in case an earlier query reached its last page.
        layout_refresh.resetNoMoreData()
        courseList.clear()
        adapter.notifyDataSetChanged()
        loadCourseList()
    }

    private fun loadCourseList() {
        viewModel.courseList(resourceId, containName, typeId, sortId, pageNumber)
    }

    private fun showTag(list: ArrayList<TagBean>) {
        list.notNullOrEmpty {
            it.forEach { bean ->
                CourseTypeBean().apply {
                    // Tags have no separate id, so the tag name is used as both id and label, with
                    // null becoming "". So `containName` ends up holding a tag name.
                    channelClassifyId = bean.tagName ?: ""
                    channelClassifyName = bean.tagName ?: ""
                    courseContainList.add(this)
                }
            }
            if (courseTagType == 1) {
                typeList.clear()
                typeList.addAll(courseContainList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showType(list: ArrayList<CourseTypeBean>) {
        list.notNullOrEmpty {
            resourceList.addAll(it)
            if (courseTagType == 0) {
                typeList.clear()
                typeList.addAll(resourceList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showCourseList(bean: ClassTeachListBean) {
        // A non-empty page is appended, and page 1 first clears the list. An empty or missing page
        // marks the list as having no more data.
        bean.curPageData.notNullOrEmpty({
            if (pageNumber == 1) {
                courseList.clear()
            }
            courseList.addAll(it)
            adapter.notifyDataSetChanged()
        }, {
            layout_refresh.finishLoadMoreWithNoMoreData()
        })
        finishLoading()
    }

    private fun finishLoading() {
        // The first page hides the loading view and switches between the empty view and the grid.
        // Later pages only end the load-more.
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    private fun isNotData() {
        if (courseList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_course_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_course_list.setVisibility()
        }
    }

    private fun addTypeTagData(type: Int) {
        courseTagType = type
        typeList.clear()
        when (courseTagType) {
            0 -> {
                typeList.addAll(resourceList)
                typeAdapter.setSelectItem(resourceId)
            }
            1 -> {
                typeList.addAll(courseContainList)
                typeAdapter.setSelectItem(containName)
            }
            2 -> {
                typeList.addAll(courseTypeList)
                typeAdapter.setSelectItem(typeId)
            }
        }
    }

    private fun allType(): CourseTypeBean {
        return CourseTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
        }
    }

    private fun courseTypeList() {
        // Fixed local categories. The ids "" , "0" and "1" are what gets sent as `typeId`.
        CourseTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
            courseTypeList.add(this)
        }
        CourseTypeBean().apply {
            channelClassifyId = "0"
            channelClassifyName = "录播课"
            courseTypeList.add(this)
        }
        CourseTypeBean().apply {
            channelClassifyId = "1"
            channelClassifyName = "直播课"
            courseTypeList.add(this)
        }
    }

    private fun sortList() {
        val list = arrayListOf<KeyValue>()
        // The second value of each pair becomes `sortId` through `onSelect`. Before any choice,
        // `sortId` is "" rather than "0".
        list.add(KeyValue("默认排序", "0"))
        list.add(KeyValue("人气最高", "1"))
        list.add(KeyValue("最新发布", "2"))
        sortDialog.setData(list)
    }
}
