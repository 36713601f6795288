/*
 * One-step fragment transactions: add to a container, replace what a container holds, or remove a
 * fragment.
 */
package com.welberel.hlj.bridge.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtils {

    fun addFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment) {
        // commitAllowingStateLoss does not throw after state is saved, but the change may then be
        // lost on restore.
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    fun replaceFragment(fragmentManager: FragmentManager, containerId: Int, fragment: Fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
