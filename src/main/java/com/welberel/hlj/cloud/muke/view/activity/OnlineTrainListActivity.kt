/*
 * Shows online training courses as a paged two-column grid under a 16:9 banner, with filter tabs,
 * a chip row and a sort menu. The three filter tabs share one horizontal chip row. Each tab copies
 * its own backing list into typeList, and a chip click writes its id into that tab's filter field.
 * Any filter or sort change goes through loadFistList, which resets to page 1 before calling
 * viewModel.list, while load-more only bumps pageNumber. The view model's tagList, typeList,
 * courseList and failure data feed showTag, showType, showList and the page rollback.
 */
package com.welberel.hlj.cloud.muke.view.activity

import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.muke.model.OnlineTrainListViewModel
import com.welberel.hlj.cloud.muke.view.adapter.ClassroomAdapter
import com.welberel.hlj.cloud.muke.view.adapter.CourseTypeAdapter
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import kotlinx.android.synthetic.main.activity_online_train_list.*

class OnlineTrainListActivity : BaseActivity() {

    // Active filter tab: 0 resource, 1 contained content, 2 course type. It picks which filter
    // field a chip click writes and whether showTag or showType must refresh the visible chips.
    private var courseTagType = 0
    private val viewModel by viewModels<OnlineTrainListViewModel>()
    private val sortDialog by lazy { DropDownDialog() }

    private var resourceId = ""// 云课件
    private var containName = ""// 包含内容
    private var typeId = ""// 云课程类型

    // Sort code taken from the sort dialog; "0" matches the first option built in sortList.
    internal var sortId = "0"
    // One-based page index sent to viewModel.list; every branch of finishLoading and showList
    // depends on whether it is 1.
    private var pageNumber = 1

    private val resourceList = arrayListOf<CourseTypeBean>()// 云课件 type
    private val courseContainList = arrayListOf<CourseTypeBean>()// 包含内容 type
    private val courseTypeList = arrayListOf<CourseTypeBean>()// 云课程类型 type
    private val typeList = arrayListOf<CourseTypeBean>()// 当前选中分类下显示的条目
    // The adapter holds typeList itself, so the chip row changes whenever typeList is cleared and
    // refilled.
    private val typeAdapter by lazy { CourseTypeAdapter(typeList) }
    private val courseList = arrayListOf<ClassTeacherBean>()// 套课列表列表
    private val adapter by lazy { ClassroomAdapter(courseList) }

    override fun getLayoutId() = R.layout.activity_online_train_list

    override fun initView() {
        iv_banner.layoutParams.apply {
            width = ScreenUtils.getScreenWidth(this@OnlineTrainListActivity)
            // Integer math keeps 16:9, e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
            height = ScreenUtils.getScreenWidth(this@OnlineTrainListActivity) * 9 / 16
            // Assigning the params back is what makes the view re-layout with the new size.
            iv_banner.layoutParams = this
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so each visit is logged, not only the first.
        viewModel.saveLog("2", "CHANNEL_ONLINETRAIN")
    }

    override fun initData() {
        showLoading()
        // Seed the "全部" entry first so tag and type results from the view model are appended after
        // it; its empty id equals the initial filter values, so it starts out matching them.
        resourceList.add(allType())
        courseContainList.add(allType())
        courseTypeList()
        sortList()

        rv_type_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_type_list.adapter = typeAdapter
        typeAdapter.setItemClick { _, bean ->
            typeAdapter.setSelectItem(bean.channelClassifyId)
            // Only the active tab's field changes; the other two keep their values, so the three
            // filters combine in the request.
            when (courseTagType) {
                0 -> resourceId = bean.channelClassifyId
                1 -> containName = bean.channelClassifyId
                2 -> typeId = bean.channelClassifyId
            }
            loadFistList()
        }

        rv_course_list.layoutManager = GridLayoutManager(this, 2)
        rv_course_list.adapter = adapter
        adapter.setItemClick { _, bean ->
            if (!UserManger.isLogin()) {
                Jumper.startLoginActivity()
            } else {
                Jumper.startDetailActivity(
                    bean.resType,
                    bean.h5Link,
                    bean.resId,
                    bean.isExternal
                )
            }
        }
        rv_course_list.setItemOffsets { position, outRect ->
            if (position % 2 == 0) {
                // With two spans, even positions are the left column (2dp right gap) and odd
                // positions the right column (10dp).
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
    }

    override fun initListener() {
        setBack()

        observe(viewModel.tagList) {
            showTag(it)
        }

        observe(viewModel.typeList) {
            showType(it)
        }

        observe(viewModel.courseList) {
            showList(it)
        }

        observe(viewModel.failure) {
            // Runs while pageNumber is still the failed page, so the right loading state is
            // closed; e.g. failing page 3 drops back to 2 and the next load-more asks for 3 again,
            // while page 1 is never lowered.
            finishLoading()
            if (pageNumber > 1) pageNumber--
        }

        layout_refresh.setOnLoadMoreListener {
            // Incremented before the request, so showList and finishLoading see the page being
            // loaded.
            pageNumber++
            loadList()
        }

        tv_resource_type.setOnClickListener {
            tv_resource_type.isSelected = true
            tv_course_contain.isSelected = false
            tv_course_type.isSelected = false
            // Switching tabs only swaps the chip row and does not reload; the earlier pick for
            // that tab is re-highlighted.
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
            sortDialog.onSelect { name, code ->
                tv_sort.text = name
                sortId = code
                loadFistList()
            }.show(this)
        }
    }

    override fun loadData() {
        // Tags, types and the first page are requested together; each lands in its own observer.
        viewModel.tagList()
        viewModel.typeList()
        loadList()
    }

    internal fun loadFistList() {
        showLoading()
        pageNumber = 1
        // Re-enables load-more that an earlier end of list may have switched off.
        layout_refresh.resetNoMoreData()
        // Cleared at once so results for the old filters are not shown while the new request is
        // pending.
        courseList.clear()
        adapter.notifyDataSetChanged()
        loadList()
    }

    private fun loadList() {
        viewModel.list(resourceId, containName, typeId, sortId, pageNumber)
    }

    private fun showTag(list: ArrayList<TagBean>) {
        list.notNullOrEmpty {
            for (bean in it) {
                val tag = CourseTypeBean()
                // A tag's name serves as both its id and its label, so containName holds the tag
                // name.
                tag.channelClassifyId = bean.tagName ?: ""
                tag.channelClassifyName = bean.tagName ?: ""
                courseContainList.add(tag)
            }
            // If another tab is active, the new chips show up the next time addTypeTagData(1)
            // copies courseContainList.
            if (courseTagType == 1) {
                typeList.clear()
                typeList.addAll(courseContainList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showType(list: ArrayList<CourseTypeBean>) {
        list.notNullOrEmpty {
            resourceList.addAll(it)// 资源type
            // Same as showTag: the visible chips refresh only while tab 0 is active.
            if (courseTagType == 0) {
                typeList.clear()
                typeList.addAll(resourceList)
                typeAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showList(bean: ClassTeachListBean) {
        bean.curPageData.notNullOrEmpty({
            // Page 1 replaces the list, including the first load from loadData; later pages
            // append.
            if (pageNumber == 1) courseList.clear()
            courseList.addAll(it)
            adapter.notifyDataSetChanged()
        }) {
            // An empty page ends paging until loadFistList resets it.
            layout_refresh.finishLoadMoreWithNoMoreData()
        }
        finishLoading()
    }

    private fun finishLoading() {
        // This is also reached from the failure observer. Page 1 hides the full-screen loading and
        // toggles the empty view, while later pages only stop the load-more footer. The failure
        // observer steps pageNumber back afterwards for a failed later page.
        if (pageNumber == 1) {
            dismissLoading()
            isNotData()
        } else {
            layout_refresh.finishLoadMore()
        }
    }

    private fun isNotData() {
        // Called only for page 1, so the empty view reflects the whole result rather than one
        // page.
        if (courseList.isEmpty()) {
            tv_no_data.setVisibility()
            rv_course_list.setGone()
        } else {
            tv_no_data.setGone()
            rv_course_list.setVisibility()
        }
    }

    private fun addTypeTagData(type: Int) {
        // Stored first so later tag or type results know which list is on screen.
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
        // Returns a new instance on each call, so resourceList and courseContainList each get
        // their own object.
        return CourseTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
        }
    }

    /** 云课程类型列表 */
    private fun courseTypeList() {
        courseTypeList.add(CourseTypeBean().apply {
            channelClassifyId = ""
            channelClassifyName = "全部"
        })
        courseTypeList.add(CourseTypeBean().apply {
            channelClassifyId = "0"// 是否直播 0点播，1直播
            channelClassifyName = "录播课"
        })
        courseTypeList.add(CourseTypeBean().apply {
            channelClassifyId = "1"
            channelClassifyName = "直播课"
        })
    }

    private fun sortList() {
        // The codes become sortId and are passed to viewModel.list unchanged.
        val list = arrayListOf<KeyValue>()
        list.add(KeyValue("默认排序", "0"))
        list.add(KeyValue("人气最高", "1"))
        list.add(KeyValue("最新发布", "2"))
        sortDialog.setData(list)
    }

    companion object {

        fun start() {
            // Opened with an empty Intent; the screen needs no extras.
            TaskUtils.start(Intent(), OnlineTrainListActivity::class.java)
        }
    }
}
