/*
 * Shows a volunteer's profile and a list of their volunteer activities on one screen. initView
 * wires the back and edit buttons and attaches the VolunteerAdapter to the RecyclerView. initData
 * subscribes to the view model's failure, info and activity streams, then starts both fetches.
 * handleInfo fills the profile views and passes the service text to the adapter, while
 * handleActivity gives the adapter its rows and updates the count label. The two results arrive
 * independently, so the adapter may get its service before or after its rows.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.domain.VolunteerBean
import com.welberel.hlj.cloud.user.view.adapter.VolunteerAdapter
import com.welberel.hlj.cloud.user.view.model.VolunteerViewModel

class VolunteerActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start() {
            // The intent carries no extras; the screen loads all of its content itself through the
            // view model.
            val intent = Intent()

            val clazz = VolunteerActivity::class.java

            TaskUtils.start(intent, clazz)
        }
    }

    /**
     * Comes from the viewModels delegate, so it is created lazily on first access and scoped to
     * this activity.
     */
    private val viewModel: VolunteerViewModel by viewModels()

    private val adapter: VolunteerAdapter = VolunteerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.translucent(this, Color.WHITE)
        StatusBarHelper.setStatusBarLightMode(this)
    }

    override fun initView() {
        setBack { finish() }
        findViewById<TextView>(R.id.btn_edit)
            .setOnClickListener { Jumper.startEditVolunteerActivity(isEdit = true) }
        val rvView = findViewById<RecyclerView>(R.id.rvView)
        rvView.adapter = adapter
        rvView.layoutManager = LinearLayoutManager(this@VolunteerActivity)
        rvView.setHasFixedSize(true)
    }

    override fun initData() {
        // Each failure's msg is shown as a toast; if the failure or msg is null, toString turns it
        // into the text "null".
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(viewModel.info, ::handleInfo)
        observe(viewModel.activity, ::handleActivity)
        // Both requests start only after the observers above are registered.
        viewModel.fetchInfo()
        viewModel.fetchActivity()
    }

    private fun handleActivity(bean: List<VolunteerActivityBean>?) {
        bean ?: return
        adapter.setData(bean)
        // The count comes from the list size, so a list of 3 activities formats the string with 3.
        findViewById<TextView>(R.id.tvActivity).text =
            getString(R.string.mine_volunteer_activity, bean.size)
    }

    private fun handleInfo(bean: VolunteerBean?) {
        bean ?: return
        findViewById<TextView>(R.id.tv_name).text = bean.realName
        findViewById<TextView>(R.id.tv_id).text = bean.idCard
        findViewById<TextView>(R.id.tv_link).text = bean.mobile
        findViewById<TextView>(R.id.tv_type).text = bean.service
        findViewById<TextView>(R.id.tv_sum).text = "${bean.serviceSum}次"
        // The counts get unit suffixes, e.g. a serviceDuration of 12 shows as "12H".
        findViewById<TextView>(R.id.tv_duration).text = "${bean.serviceDuration}H"
        // Fall back to the default avatar when none is set
        if (bean.avatar.isEmpty()) {
            findViewById<ImageView>(R.id.iv_avatar)
                .setImageResource(R.mipmap.ic_avatar)
        } else {
            findViewById<ImageView>(R.id.iv_avatar).loadCircle(bean.avatar)
        }
        // The service text is shown in tv_type and also handed to the adapter.
        adapter.setService(bean.service)
    }

    override fun getLayoutId(): Int = R.layout.activity_volunteer

}
