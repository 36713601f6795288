/*
 * Hosts a five-tab main screen where each tab switches a fragment in one shared container. A tab
 * index comes through the "var1" extra on launch or new intent. The matching tab is clicked, and
 * its click handler updates the tab visuals, stores the index and runs showFragment. Fragments are
 * created lazily on first selection, then only hidden and shown, so each keeps its state.
 * Fragments the system restored are picked up before the first click. OSS upload setup and MobSDK
 * initialisation also start from initView.
 */
package com.welberel.hlj.cloud.publisher.view.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentTransaction
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.MukeViewGenerator
import com.welberel.hlj.cloud.muke.view.fragment.MukeFragment
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.manager.UploadManager
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.publisher.component.TabView
import com.welberel.hlj.cloud.publisher.view.HomeViewGenerator
import com.welberel.hlj.cloud.publisher.view.fragment.HomeFragment
import com.welberel.hlj.cloud.shortvideo.view.ShortVideoViewGenerator
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoFragment
import com.welberel.hlj.cloud.stations.view.StationsViewGenerator
import com.welberel.hlj.cloud.stations.view.fragment.StationsFragment
import com.welberel.hlj.cloud.user.view.fragment.MineFragment
import com.mob.MobSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    companion object {

        /**
         * Passes the tab index under "var1". initView and onNewIntent read it back, with 2 as the
         * fallback.
         */
        fun start(index: Int) {
            val intent = Intent()
            intent.putExtra("var1", index)
            TaskUtils.start(intent, MainActivity::class.java)
        }
    }

    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null
    private var mukeFragment: MukeFragment? = null
    private var stationsFragment: StationsFragment? = null
    private var shortVideoFragment: ShortVideoFragment? = null

    /**
     * Array position is the tab index: 0 muke, 1 stations, 2 home, 3 short video, 4 mine. The
     * array is lazy so findViewById runs on first use instead of at construction, when the
     * activity has no views yet.
     */
    private val tabList: Array<View> by lazy {
        arrayOf(
            findViewById<TabView>(R.id.tab_muke),
            findViewById(R.id.tab_stations),
            findViewById(R.id.iv_home),
            findViewById(R.id.tab_short_video),
            findViewById(R.id.tab_mine)
        )
    }

    /**
     * Index into tabList of the selected tab; 2 is the home entry.
     */
    private var currentIndex: Int = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_new_main
    }

    override fun initView() {
        currentIndex = intent.getIntExtra("var1", 2)
        // Fragments restored by the system are reused instead of being added again.
        val restored = supportFragmentManager.fragments
        mukeFragment = restored.filterIsInstance<MukeFragment>().firstOrNull()
        stationsFragment = restored.filterIsInstance<StationsFragment>().firstOrNull()
        homeFragment = restored.filterIsInstance<HomeFragment>().firstOrNull()
        shortVideoFragment = restored.filterIsInstance<ShortVideoFragment>().firstOrNull()
        mineFragment = restored.filterIsInstance<MineFragment>().firstOrNull()
        StatusBarHelper.setStatusBarLightMode(this)
        // This must follow the field recovery above. initTable clicks a tab, and otherwise
        // showFragment would add a second instance of a fragment that was already restored.
        initTable()
        initOss()
        MobSDK.init(this)
        MobSDK.submitPolicyGrantResult(true, null)
    }

    // Loads the OSS credentials in the background and sets up the upload service
    private fun initOss() {
        GlobalScope.launch(Dispatchers.IO) {
            val bean = UploadManager().ossConfig()
            // When ossConfig returns null, no OssService is created.
            bean?.let {
                OssService.create(
                    it.endPoint,
                    it.accessKeySecret,
                    it.accessKeyId,
                    it.securityToken,
                    it.ossDir
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent and a missing extra both select tab 2.
        currentIndex = intent?.getIntExtra("var1", 2) ?: 2
        // Reinstalls the listeners and clicks the requested tab, so the visible fragment follows
        // the new intent.
        initTable()
    }

    private fun initTable() {
        // Installs one listener per tab. performClick at the end of this method runs one of them
        // at once. For example, index 7 or -1 gives null from getOrNull, so tab 2 is clicked
        // instead.
        tabList.forEachIndexed { index, view ->
            view.setOnClickListener {
                // Clears every tab first: TabView through isSelected, ImageView by swapping to the
                // unselected icon. Views of other types are left as they are.
                tabList.forEach { tab ->
                    when (tab) {
                        is TabView -> tab.isSelected = false
                        is ImageView -> tab.setImageDrawable(resources.getDrawable(R.drawable.icon_new_home_no))
                    }
                }

                when (it) {
                    is TabView -> it.isSelected = true
                    is ImageView -> it.setImageDrawable(resources.getDrawable(R.drawable.icon_new_home))
                }

                currentIndex = index
                showFragment()
            }
        }

        // An out-of-range index falls back to the home tab
        tabList.getOrNull(currentIndex)?.performClick() ?: tabList.getOrNull(2)?.performClick()
    }

    private fun showFragment() {
        // Hides every existing fragment, then shows or creates the one for currentIndex in the
        // same transaction, so only the selected one is visible after the commit. Each fragment is
        // added to layoutContain at most once and afterwards only hidden or shown. An index
        // outside 0..4 leaves every fragment hidden.
        val ft = supportFragmentManager.beginTransaction()
        hideFragment(ft)
        when (currentIndex) {
            0 -> {
                if (mukeFragment == null) {
                    mukeFragment = MukeViewGenerator.generatorMukeFragment()
                    ft.add(R.id.layoutContain, mukeFragment!!)
                } else {
                    ft.show(mukeFragment!!)
                }
            }

            1 -> {
                if (stationsFragment == null) {
                    stationsFragment = StationsViewGenerator.generatorStationsFragment()
                    ft.add(R.id.layoutContain, stationsFragment!!)
                } else {
                    ft.show(stationsFragment!!)
                }
            }

            2 -> {
                if (homeFragment == null) {
                    homeFragment = HomeViewGenerator.generatorHomeFragment()
                    ft.add(R.id.layoutContain, homeFragment!!)
                } else {
                    ft.show(homeFragment!!)
                }
            }

            3 -> {
                if (shortVideoFragment == null) {
                    shortVideoFragment = ShortVideoViewGenerator.generatorShortVideoFragment()
                    ft.add(R.id.layoutContain, shortVideoFragment!!)
                } else {
                    ft.show(shortVideoFragment!!)
                }
            }

            4 -> {
                if (mineFragment == null) {
                    mineFragment = HomeViewGenerator.generatorMineFragment()
                    ft.add(R.id.layoutContain, mineFragment!!)
                } else {
                    ft.show(mineFragment!!)
                }
            }
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but such
        // a change may be lost when state is restored.
        ft.commitAllowingStateLoss()
    }

    private fun hideFragment(ft: FragmentTransaction) {
        // Null fields are skipped. The target fragment is hidden here too, then shown again by the
        // later ft.show in the same transaction.
        mukeFragment?.let { ft.hide(it) }
        stationsFragment?.let { ft.hide(it) }
        homeFragment?.let { ft.hide(it) }
        shortVideoFragment?.let { ft.hide(it) }
        mineFragment?.let { ft.hide(it) }
    }

    /**
     * Empty; all setup, including the first tab selection, happens in initView.
     */
    override fun initData() {
    }
}
