/*
 * Creates new home and mine fragment instances for the main screen, returning a new object on each
 * call.
 */
package com.welberel.hlj.cloud.publisher.view

import com.welberel.hlj.cloud.publisher.view.fragment.HomeFragment
import com.welberel.hlj.cloud.user.view.fragment.MineFragment

object HomeViewGenerator {

    fun generatorHomeFragment(): HomeFragment {
        return HomeFragment()
    }

    fun generatorMineFragment(): MineFragment {
        return MineFragment()
    }
}
