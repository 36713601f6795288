/*
 * Screen showing a volunteer team's profile and its list of activities, both loaded through
 * TeamVolunteerViewModel. initData registers the failure, info and activity observers before it
 * asks the view model to fetch. handleInfo and handleActivity then put each result on the views,
 * and a failure shows as a toast.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.domain.TeamVolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.view.adapter.VolunteerAdapter
import com.welberel.hlj.cloud.user.view.model.TeamVolunteerViewModel

import kotlinx.android.synthetic.main.activity_team_volunteer.*

class TeamVolunteerActivity : BaseActivity() {

    private val viewModel by viewModels<TeamVolunteerViewModel>()

    private val adapter = VolunteerAdapter()

    override fun initView() {
        rvView.adapter = adapter
        rvView.setHasFixedSize(true)
        rvView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        failure(viewModel.failure){
            showToast(it?.msg.toString())
        }
        observe(viewModel.info, ::handleInfo)
        observe(viewModel.activity, ::handleActivity)

        viewModel.fetchInfo()
        viewModel.fetchActivity()
    }

    override fun initListener() {
        setBack {
            finish()
        }
        btn_edit.setOnClickListener {
            Jumper.startEditTeamVolunteerActivity(true)
        }
    }

    private fun handleActivity(list: List<VolunteerActivityBean>?) {
        // A null list leaves the adapter and the count label as they were.
        if (list == null) return

        adapter.setData(list)

        // The count comes from the list just received; three activities, for example, format
        // mine_team_activity with 3.
        tvActivity.text = getString(R.string.mine_team_activity, list.size)
    }

    private fun handleInfo(bean: TeamVolunteerBean?) {
        if (bean == null) return
        // apply returns its non-null receiver, so the default avatar is set only when coverPath is
        // null.
        bean.coverPath?.apply {
            iv_avatar.loadCircle(this)
        } ?: iv_avatar.setImageResource(R.mipmap.ic_avatar)
        tv_name.text = bean.name
        // The numbers get a unit suffix: num 12 shows "12人" and serviceTime 5 shows "5H".
        tv_num.text = "${bean.num}人"
        tv_link.text = bean.mobile
        tv_type.text = bean.service
        tv_sum.text = bean.serviceNumber
        tv_duration.text = "${bean.serviceTime}H"
        // The team's service value also goes to the adapter, separately from the list that
        // handleActivity gives it.
        adapter.setService(bean.service)
    }

    companion object {
        @JvmStatic
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, TeamVolunteerActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_team_volunteer
}
