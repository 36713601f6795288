/*
 * Builds a volunteer home screen from three ModuleView sections (personal, team and activity),
 * each filled with a list view created in code and attached through addContainerView. initView
 * builds the personal grid first and binds it to a long-lived adapter. initData subscribes to the
 * view model's streams and only then starts the three fetches; the team and activity lists are
 * built only when their data arrives. The register buttons send a tag through checkRegister, which
 * comes back on the register stream and picks the edit screen. Item taps and "look more" links
 * open web pages whose URLs are HttpUrls.h5Url plus a path and query.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import com.welberel.hlj.cloud.publisher.component.ModuleView
import com.welberel.hlj.cloud.user.domain.ItemVolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.view.adapter.IndexTeamVolunteerAdapter
import com.welberel.hlj.cloud.user.view.adapter.IndexVolunteerActivityAdapter
import com.welberel.hlj.cloud.user.view.adapter.IndexVolunteerAdapter
import com.welberel.hlj.cloud.user.view.model.IndexVolunteerViewModel

/**
 * 志愿者首页
 */
class IndexVolunteerActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start() {
            // The Intent carries no extras, so the screen needs no input from its caller.
            val intent = Intent()
            TaskUtils.start(intent, IndexVolunteerActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_index_volunteer

    private val viewModel by viewModels<IndexVolunteerViewModel>()
    /**
     * Kept as a field because the grid is attached in initView before any data exists; the
     * personal observer later pushes each list into this same adapter.
     */
    private val personalAdapter = IndexVolunteerAdapter()

    override fun initView() {
        createPersonal()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from a detail page logs the visit
        // again.
        viewModel.saveLog("2", "CHANNEL_VOLUNTEER")
    }
    override fun initData() {
        failure(viewModel.failure) {
            // If the error or its msg is null, the toast shows the text "null", because toString
            // is called on the nullable value.
            showToast(it?.msg.toString())
        }
        observe(viewModel.register) { handleRegister(it) }
        observe(viewModel.personal) { personalAdapter.setData(it) }
        observe(viewModel.team) { createTeam(it) }
        observe(viewModel.activity) { createActivity(it) }

        // Fetches start only after every observer above is registered, so each result has a
        // handler waiting for it.
        viewModel.fetchPersonal()
        viewModel.fetchTeam()
        viewModel.fetchActivity()
    }

    override fun initListener() {
        setBack()
        findViewById<ImageView>(R.id.btnPersonal).setOnClickListener {
            // The "personal" tag is echoed back through viewModel.register into handleRegister;
            // logged-out users are sent to login instead.
            if (UserManger.isLogin()) viewModel.checkRegister("personal") else Jumper.startLoginActivity()
        }
        findViewById<ImageView>(R.id.btnTeam).setOnClickListener {
            if (UserManger.isLogin()) viewModel.checkRegister("team") else Jumper.startLoginActivity()
        }

        findViewById<ModuleView>(R.id.vPersonal).lookMoreClick {
            Jumper.startWebViewActivity(HttpUrls.h5Url + HttpUrls.VOLUNTEER_PERSON_LIST_URl)
        }
        findViewById<ModuleView>(R.id.vTeam).lookMoreClick {
            Jumper.startWebViewActivity(HttpUrls.h5Url + HttpUrls.VOLUNTEER_TEAM_LIST_URl)
        }
        findViewById<ModuleView>(R.id.vActivity).lookMoreClick {
            Jumper.startWebViewActivity(HttpUrls.h5Url + HttpUrls.VOLUNTEER_ACTIVITY_LIST_URl)
        }
    }
    /**
     * Matching is exact on the two tags sent by the buttons; any other string is shown unchanged
     * as a toast.
     */
    private fun handleRegister(type: String) {
        when {
            type == "personal" -> Jumper.startEditVolunteerActivity(false)
            type == "team" -> Jumper.startEditTeamVolunteerActivity(false)
            else -> showToast("$type")
        }
    }

    /**
     * The grid has two columns, 4dp side margins and 6dp insets on each item, so two neighbouring
     * cards sit 12dp apart while the outer edge gets 4dp plus 6dp, which is 10dp.
     */
    private fun createPersonal() {
        RecyclerView(this).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = personalAdapter
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(dp2px(4f), dp2px(6f), dp2px(4f), dp2px(6f))
            }
            val diff = dp2px(6f)
            setItemOffsets { _, outRect -> outRect.set(diff, diff, diff, diff) }
        }.let {
            findViewById<ModuleView>(R.id.vPersonal).addContainerView(it)
        }

        // volunteerType=0 marks a personal record; for example, volunteerId 12 yields
        // "?resId=12&volunteerType=0&resType=" followed by the item's resType.
        personalAdapter.setItemClick { _, it ->
            Jumper.startWebViewActivity( HttpUrls.h5Url + HttpUrls.VOLUNTEER_DETAIL_URl + "?resId=" + it.volunteerId + "&volunteerType=0&resType=" + it.resType)
        }
    }

    /**
     * A null list returns null and adds nothing; each non-null emission builds and adds a new
     * paged view.
     */
    private fun createTeam(items: List<ItemVolunteerBean>?): Unit? = items?.let {
        RecyclerPageView(this).apply {
            setIndicateGravity({
                it.setBackgroundResource(R.drawable.bg_page_item)
                (it.layoutParams as RadioGroup.LayoutParams).apply {
                    width = dp2px(10f)
                    height = dp2px(2f)
                    leftMargin = dp2px(5f)
                }
            }, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, dp2px(10f))
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }.let { recyclerPageView ->
            val teamAdapter = IndexTeamVolunteerAdapter(it)
            recyclerPageView.setAdapt(teamAdapter)
            findViewById<ModuleView>(R.id.vTeam).addContainerView(recyclerPageView)

            // volunteerType=1 marks team records, unlike the 0 used for personal items.
            teamAdapter.setItemClick { _, bean ->
                Jumper.startWebViewActivity( HttpUrls.h5Url + HttpUrls.VOLUNTEER_DETAIL_URl + "?resId=" + bean.volunteerId + "&volunteerType=1&resType=" + bean.resType)
            }
        }
    }

    /**
     * Uses the same two-column spacing as the personal grid, but the adapter is created from each
     * emitted list.
     */
    private fun createActivity(items: List<VolunteerActivityBean>?): Unit? = items?.let {
        RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@IndexVolunteerActivity, 2)
            // The click listener below recovers this adapter by casting, which holds only because
            // it is assigned here.
            adapter = IndexVolunteerActivityAdapter(it)
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(dp2px(4f), dp2px(6f), dp2px(4f), dp2px(6f))
            }
            val diff = dp2px(6f)
            setItemOffsets { _, outRect -> outRect.set(diff, diff, diff, diff) }
        }.let {
            View(this).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, dp2px(0.5f)).apply { gravity = Gravity.BOTTOM }
                setBackgroundResource(R.color.color_F3F4F7)
            }.also { itView ->
                findViewById<ModuleView>(R.id.vActivity).addContainerView(it)
            }

            (it.adapter as IndexVolunteerActivityAdapter).setItemClick { _, bean ->
                Jumper.startWebViewActivity(HttpUrls.h5Url + HttpUrls.ACTIVITY_VOLUNTEER_DETAIL_URl + "?resId=" + bean.resId + "&bookActivityStatus=" + bean.bookactivitystatus + "&resType=" + bean.resType)
            }
        }
    }
}
