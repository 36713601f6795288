/*
 * Shows the user's profile page and keeps it in step with login state. initView first resets the
 * profile widgets to the logged-out look, then listens on the "logout" event bus channel. initData
 * binds the view model's failure, profile and feedback streams, and onResume asks for fresh
 * profile data each time the page comes back. handleUserInfo fills in the profile, or falls back
 * to the reset when the session has ended. The click handlers send logged-out users to login
 * before any personal page. Login state is read both through the view model and directly through
 * UserManger.
 */
package com.welberel.hlj.cloud.user.view.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.bridge.util.applyInsets
import com.welberel.hlj.cloud.BuildConfig
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.domain.MineInfoBean
import com.welberel.hlj.cloud.user.view.model.MineViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

class MineFragment : BaseFragment() {
    /**
     * viewModels scopes this view model to the fragment, so its data outlives configuration
     * changes but not the fragment itself.
     */
    private val viewModel by viewModels<MineViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Every lookup here uses requireView, so this must run after the layout is inflated.
     */
    override fun initView() {
        val titleBar = requireView().findViewById<View>(R.id.title_bar)
        titleBar.applyInsets(false)
        StatusBarHelper.setStatusBarLightMode(requireActivity())
        // Start from the logged-out state so no stale values show before the first profile result
        // arrives.
        logoutView()
        // The observer is tied to the fragment's lifecycle, not the view's. It acts only on the
        // exact payload compared here and only while still logged in, so a repeated event does not
        // log out twice.
        LiveEventBus.get<String>("logout").observe(this) {
            if (it == "111" && viewModel.isLogin()) { //退出
                viewModel.logout()//退出登录
                logoutView()
            }
        }
    }

    /**
     * The advice result opens the first entry's h5Link in a web view. An empty list or a null link
     * does nothing.
     */
    override fun initData() {
        // Failures are shown as a toast built from the error's msg.
        failure(viewModel.failure) { showToast(it?.msg.toString()) }
        //我的信息
        observe(viewModel.mineInfo) { user ->
            handleUserInfo(user)
        }
        //反馈建议数据
        observe(viewModel.advice) { infoList ->
            infoList.firstOrNull()?.h5Link?.let { Jumper.startWebViewActivity(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the profile each time the page becomes visible again.
        viewModel.fetchMineInfo()
    }

    /**
     * 退出登录设置
     */
    private fun logoutView() {
        // Resets to the logged-out look: the counters read "0", the ID is blank, the role and
        // volunteer sections are hidden and the medal is cleared.
        requireView().findViewById<TextView>(R.id.btnLogin)
            .setText(R.string.mine_go_login) //退出
        requireView().findViewById<ImageView>(R.id.iv_avatar)
            .setImageResource(R.mipmap.ic_avatar)
        requireView().findViewById<TextView>(R.id.nickname)
            .setText(R.string.mine_go_login)
        requireView().findViewById<TextView>(R.id.userId)
            .text = ""
        requireView().findViewById<TextView>(R.id.tvActivity).text =
            "0"
        requireView().findViewById<TextView>(R.id.tvVenue).text = "0"
        requireView().findViewById<TextView>(R.id.tvTrain).text = "0"
        requireView().findViewById<View>(R.id.volunteer).visibility = View.GONE
        requireView().findViewById<View>(R.id.user_ins).visibility = View.GONE
        requireView().findViewById<View>(R.id.user_normal).visibility = View.GONE
        requireView().findViewById<View>(R.id.team_volunteer).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.medal).setImageDrawable(null)
    }


    /**
     * A null user is ignored, so the page keeps whatever it showed before. If the session has
     * ended by the time data arrives, the reset is used instead of the data.
     */
    private fun handleUserInfo(user: MineInfoBean?) {
        user?.let {
            if (!viewModel.isLogin()) {
                logoutView()
            } else {
                // An empty avatar string falls back to the bundled default image. Otherwise the
                // string is passed to loadCircle.
                if (it.avatar.isEmpty()) {
                    requireView().findViewById<ImageView>(R.id.iv_avatar)
                        .setImageResource(R.mipmap.ic_avatar)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_avatar).loadCircle(it.avatar)
                }

                // An empty name or mobile shows the "not set" text instead of a blank.
                requireView().findViewById<TextView>(R.id.nickname)
                    .setText(it.name.takeIf { it.isNotEmpty() } ?: getText(R.string.mine_not_set))
                requireView().findViewById<TextView>(R.id.userId).text =
                    it.mobile.takeIf { it.isNotEmpty() } ?: getText(R.string.mine_not_set)
                requireView().findViewById<TextView>(R.id.btnLogin)
                    .setText(R.string.mine_logout)

                requireView().findViewById<TextView>(R.id.tvActivity).text =
                    it.activity
                requireView().findViewById<TextView>(R.id.tvVenue).text = it.venue
                requireView().findViewById<TextView>(R.id.tvTrain).text = it.train

                // Both role sections are hidden first so that exactly one becomes visible.
                // userType "person" shows user_normal, and any other value, including empty, shows
                // user_ins.
                requireView().findViewById<View>(R.id.user_normal).visibility = View.GONE
                requireView().findViewById<View>(R.id.user_ins).visibility = View.GONE
                //个人用户和学校社团显示
                if (it.userType != "person") {
                    requireView().findViewById<View>(R.id.user_ins).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.user_normal).visibility = View.VISIBLE
                }

                // Volunteer types "0" and "1" hide both role sections again right after one was
                // shown. For example, userType "person" with volunteerType "1" ends with
                // team_volunteer visible and user_normal hidden. Any other value clears the medal
                // and keeps the role section chosen above.
                when (it.volunteerType) {
                    "0" -> {
                        requireView().findViewById<ImageView>(R.id.medal)
                            .setImageResource(R.mipmap.ic_volunteer_medal)
                        requireView().findViewById<View>(R.id.volunteer).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.team_volunteer).visibility = View.GONE
                        requireView().findViewById<View>(R.id.user_normal).visibility = View.GONE
                        requireView().findViewById<View>(R.id.user_ins).visibility = View.GONE

                    }
                    "1" -> {
                        requireView().findViewById<ImageView>(R.id.medal)
                            .setImageResource(R.mipmap.ic_medal)
                        requireView().findViewById<View>(R.id.volunteer).visibility = View.GONE
                        requireView().findViewById<View>(R.id.team_volunteer).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.user_normal).visibility = View.GONE
                        requireView().findViewById<View>(R.id.user_ins).visibility = View.GONE
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.medal).setImageDrawable(null)
                        requireView().findViewById<View>(R.id.volunteer).visibility = View.GONE
                        requireView().findViewById<View>(R.id.team_volunteer).visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Each entry checks UserManger.isLogin when it is tapped, not when it is bound, so a tap after
     * logging out goes to login.
     */
    override fun initListener() {
        requireView().findViewById<View>(R.id.mine)
            .setOnClickListener {
                if (UserManger.isLogin()) {
                    Jumper.startMineSettingActivity()
                } else {
                    Jumper.startLoginActivity()
                }
            }

        // 我的收藏
        requireView().findViewById<View>(R.id.favorites).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startFavoritesActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }

        requireView().findViewById<View>(R.id.comment).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMineCommentActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }

        requireView().findViewById<View>(R.id.like).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMineLikeActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // 设置
        requireView().findViewById<View>(R.id.setting).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startSettingActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // 志愿者专区
        requireView().findViewById<View>(R.id.volunteer)
            .setOnClickListener {
                if (UserManger.isLogin()) {
                    Jumper.startVolunteerActivity()
                } else {
                    Jumper.startLoginActivity()
                }
            }

        // 队伍志愿者
        requireView().findViewById<View>(R.id.team_volunteer)
            .setOnClickListener {
                if (UserManger.isLogin()) {
                    Jumper.startTeamVolunteerActivity()
                } else {
                    Jumper.startLoginActivity()
                }
            }

        // 活动
        requireView().findViewById<View>(R.id.llActivity).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMineActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }
        // 场馆
        requireView().findViewById<View>(R.id.llVenue).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMineVenue()
            } else {
                Jumper.startLoginActivity()
            }
        }
        // 培训
        requireView().findViewById<View>(R.id.llTrain).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMineTrain()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // 提示建议
        requireView().findViewById<View>(R.id.tsjy).setOnClickListener {
            if (UserManger.isLogin()) {
                // The result comes back through the advice observer in initData, which opens the
                // page.
                viewModel.fetchAdvice()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // 登录界面
        requireView().findViewById<View>(R.id.nickname).setOnClickListener {
            // Tapping the name does nothing while logged in.
            if (!UserManger.isLogin()) {
                Jumper.startLoginActivity()
            }
        }
        //短视频
        requireView().findViewById<View>(R.id.video).setOnClickListener {
            if (UserManger.isLogin()) {
                Jumper.startMyShortVideoActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }
        //退出登录
        requireView().findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            // When logged in, this ends the session, resets the view and then opens login. When
            // logged out, it only opens login.
            if (viewModel.isLogin()) {
                viewModel.logout()
                logoutView()
                Jumper.startLoginActivity()
            } else {
                Jumper.startLoginActivity()
            }
        }

        // The long-press on the version text is registered only in debug builds, and it starts the
        // "hlj.debug.launcher" action.
        if (BuildConfig.DEBUG) {
            requireView().findViewById<TextView>(R.id.tv_app_version).setOnLongClickListener {
                val intent = Intent("hlj.debug.launcher")
                startActivity(intent)
                true
            }
        }

    }

}
