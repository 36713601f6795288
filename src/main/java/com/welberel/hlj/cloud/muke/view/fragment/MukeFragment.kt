/*
 * Shows a banner and two two-column grids, one for classes and one for teachers, each filled from
 * a view model data source. initView sizes the banners and builds each RecyclerView inside its
 * ModuleView. initListener subscribes to viewModel.classRoomList and viewModel.teacherList and
 * connects pull-to-refresh to loadData, which requests both lists again. Each result stops the
 * refresh spinner and replaces the contents of the list its adapter was built with. A channel log
 * is saved whenever the fragment resumes or becomes visible again.
 */
package com.welberel.hlj.cloud.muke.view.fragment

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.bridge.util.applyInsets
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.muke.model.MukeViewModel
import com.welberel.hlj.cloud.muke.view.adapter.ClassroomAdapter
import com.welberel.hlj.cloud.muke.view.adapter.FamousTeacherAdapter
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.component.ModuleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner

class MukeFragment : BaseFragment() {

    private val viewModel by viewModels<MukeViewModel>()

    /**
     * The class adapter is built with this same list object, so showClassRoom clears and refills
     * it in place and then notifies the adapter instead of assigning a new list.
     */
    private val classList = ArrayList<ClassTeacherBean>()
    private val classAdapter by lazy { ClassroomAdapter(classList) }
    private val teacherList = ArrayList<ClassTeacherBean>()
    /**
     * Because of the lazy delegate, requireActivity runs on first access, so the adapter must
     * first be used while the fragment is attached.
     */
    private val teacherAdapter by lazy { FamousTeacherAdapter(requireActivity(), teacherList) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_muke
    }

    override fun initView() {
        val titleBar = requireView().findViewById<View>(R.id.layout_title_bar)
        titleBar.applyInsets(false)

        StatusBarHelper.setStatusBarLightMode(requireActivity())

        //设置高度为屏幕宽度的 14 / 25
        requireView().findViewById<Banner<*, *>>(R.id.banner).layoutParams.height =
            ScreenUtils.getScreenWidth(requireActivity()) * 14 / 25

        // Must run after the view exists because it looks up the ModuleViews through requireView.
        initList()

    }

    override fun initData() {
        initBanner()
    }

    /**
     * Showing a fragment through a show/hide transaction does not call onResume, so the visit is
     * also logged here when the fragment is unhidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden)
            viewModel.saveLog("2","CHANNEL_MOOCTRAIN")
    }

    override fun onResume() {
        super.onResume()
        viewModel.saveLog("2","CHANNEL_MOOCTRAIN")
    }

    private fun initBanner() {
        //宽度为屏幕宽度，高度为屏幕宽度的 9 / 16
        val frameLayoutParams =
            requireView().findViewById<ImageView>(R.id.iv_banner).layoutParams
        frameLayoutParams.width = ScreenUtils.getScreenWidth(requireActivity())
        // Multiplying before dividing keeps integer precision; a 1080 px screen gives 1080 * 9 /
        // 16 = 607 px.
        frameLayoutParams.height = ScreenUtils.getScreenWidth(requireActivity()) * 9 / 16
        // Assigning layoutParams back makes the ImageView request a new layout with the changed
        // size.
        requireView().findViewById<ImageView>(R.id.iv_banner).layoutParams = frameLayoutParams

    }

    override fun initListener() {

        observe(this, viewModel.classRoomList, this::showClassRoom)
        observe(this, viewModel.teacherList, this::showTeacher)

        requireView().findViewById<ModuleView>(R.id.mv_classroom).lookMoreClick {
            Jumper.startCourseListActivity()
        }
        requireView().findViewById<ModuleView>(R.id.mv_teacher).lookMoreClick {
            Jumper.startTeacherListActivity()
        }

        // A pull starts both requests again; whichever response arrives first calls finishRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnRefreshListener {
            loadData()
        }
    }

    override fun loadData() {
        viewModel.classRoom()
        viewModel.teacher()
    }


    private fun showClassRoom(bean: ClassTeachListBean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
        // Replaces the whole list rather than appending to it, so after a refresh only the latest
        // page is shown.
        bean.curPageData.notNullOrEmpty {
            classList.clear()
            classList.addAll(it)
            classAdapter.notifyDataSetChanged()
        }
    }

    private fun showTeacher(bean: ClassTeachListBean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
        bean.curPageData.notNullOrEmpty {
            teacherList.clear()
            teacherList.addAll(it)
            teacherAdapter.notifyDataSetChanged()
        }
    }

    private fun initList() {
        //在线精品课
        val classRecycler = RecyclerView(requireActivity())
        requireView().findViewById<ModuleView>(R.id.mv_classroom).addContainerView(classRecycler)
        // The grid has two columns, which the item offset rule below depends on.
        classRecycler.layoutManager = GridLayoutManager(requireContext(), 2)
        classRecycler.adapter = classAdapter

        classAdapter.setItemClick { _, bean ->
            Jumper.startDetailActivity(
                bean.resType,
                bean.h5Link,
                bean.resId,
                bean.isExternal
            )
        }
        // With two columns, even positions (0, 2, 4…) are in the left column and get a 2dp right
        // gap; odd positions (1, 3…) are in the right column and get a 10dp right edge.
        classRecycler.setItemOffsets { itemPosition: Int, outRect: Rect ->
            if (itemPosition % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
        //名师推荐
        val teacherRecycler = RecyclerView(requireActivity())
        requireView().findViewById<ModuleView>(R.id.mv_teacher).addContainerView(teacherRecycler)
        teacherRecycler.layoutManager = GridLayoutManager(requireContext(), 2)
        teacherRecycler.adapter = teacherAdapter

        teacherAdapter.setItemClick { _, bean ->
            val url =
                HttpUrls.h5Url + HttpUrls.TEACHER_DETAIL_URL + bean.resId
            Jumper.startWebViewActivity(url)
        }
        teacherRecycler.setItemOffsets { itemPosition: Int, outRect: Rect ->
            if (itemPosition % 2 == 0) {
                outRect.right = dp2px(2f)
            } else {
                outRect.right = dp2px(10f)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs after the base teardown; because teacherAdapter is lazy, this access creates
        // the adapter if it was never used before.
        teacherAdapter.destroy()
    }

}
