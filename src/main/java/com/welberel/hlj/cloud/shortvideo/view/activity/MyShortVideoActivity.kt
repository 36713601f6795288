/*
 * Shows a two-page screen: two list fragments built with types 1 and 2 sit in a ViewPager2. Two
 * text tabs jump to page 0 or 1 when clicked, and a page callback keeps the tabs' selected state
 * in step with the page in view.
 */
package com.welberel.hlj.cloud.shortvideo.view.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.shortvideo.view.ShortVideoViewGenerator
import com.welberel.hlj.cloud.shortvideo.view.adapter.VideoFragmentAdapter
import kotlinx.android.synthetic.main.activity_my_short_video.*

//我的短视频
class MyShortVideoActivity: BaseActivity() {

    companion object {
        fun start() {
            val intent = Intent()
            TaskUtils.start(intent, MyShortVideoActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_short_video
    }

    override fun initData() {
        // The order of this list fixes the page indices: page 0 is the type-1 list and page 1 is
        // the type-2 list, which the tab clicks and setState rely on.
        val fragmentList = ArrayList<Fragment>()
        val shortFragment = ShortVideoViewGenerator.generatorShortVideoListFragment(1) //我的
        val collectFragment = ShortVideoViewGenerator.generatorShortVideoListFragment(2) //收藏
        fragmentList.add(shortFragment)
        fragmentList.add(collectFragment)

        vp_video.adapter = VideoFragmentAdapter(supportFragmentManager, lifecycle, fragmentList)

    }

    override fun initListener() {
        setBack()


        tv_work.setOnClickListener {
            vp_video.currentItem = 0
        }

        tv_collect.setOnClickListener {
            vp_video.currentItem = 1
        }

        // onPageScrolled fires on every scroll frame, and position is the page at the left edge,
        // so during a swipe from page 0 toward page 1 it stays 0 until page 1 settles.
        vp_video.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                setState(position)
            }
        })

    }

    // Only 0 and 1 are handled; any other position leaves both tabs as they are.
    private fun setState(type: Int){
        when(type){
            0 -> {
                tv_work.isSelected = true
                tv_collect.isSelected = false
            }

            1 -> {
                tv_work.isSelected = false
                tv_collect.isSelected = true
            }
        }
    }
}
