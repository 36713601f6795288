/*
 * Gives fragments the same listFragment bookkeeping as BaseActivity. Transactions go through the
 * host activity's supportFragmentManager, not childFragmentManager. When the fragment has no
 * activity, nothing is committed.
 */
package com.welberel.hlj.cloud.primary.base

import androidx.fragment.app.FragmentManager
import com.welberel.hlj.bridge.base.BridgeFragment
import com.welberel.hlj.bridge.util.FragmentUtils

abstract class BaseFragment : BridgeFragment() {

    protected var listFragment = arrayListOf<BridgeFragment>()

    @Suppress("UNCHECKED_CAST")
    protected open fun commitFragment(layout: Int, fragment: BridgeFragment) {
        commitFragment(activity?.supportFragmentManager, layout, fragment)
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun commitFragment(fragmentManager: FragmentManager?, layout: Int, fragment: BridgeFragment) {
        fragmentManager?.let {
            FragmentUtils.addFragment(it, layout, fragment)
            listFragment.add(fragment)
        }
    }

    protected open fun replaceFragment(layout: Int, oldFragment: BridgeFragment?, fragment: BridgeFragment) {
        if (oldFragment != null) {
            listFragment.remove(oldFragment)
        }
        // The old fragment has already left listFragment at this point. If there is no activity,
        // the new one is neither committed nor recorded, so the list shrinks by one.
        activity?.supportFragmentManager?.let {
            FragmentUtils.replaceFragment(it, layout, fragment)
            listFragment.add(fragment)
        }
    }

    protected open fun removeFragment(vararg fragments: BridgeFragment?) {
        fragments.forEach {
            if (it != null) {
                listFragment.remove(it)
                // The list entry is dropped even when there is no manager to remove the fragment
                // from.
                activity?.supportFragmentManager?.let { fm ->
                    FragmentUtils.removeFragment(fm, it)
                }
            }
        }
    }

    /**
     * Returns null when index is at or past the end. A negative index throws.
     */
    protected open fun getFragment(index: Int): BridgeFragment? {
        return if (listFragment.size > index) {
            listFragment[index]
        } else {
            null
        }
    }
}
