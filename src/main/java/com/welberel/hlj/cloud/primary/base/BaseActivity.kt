/*
 * Base activity that keeps listFragment in step with the fragments it adds, replaces or removes on
 * supportFragmentManager through FragmentUtils. Subclasses can then look fragments up by position.
 */
package com.welberel.hlj.cloud.primary.base

import com.welberel.hlj.bridge.base.BridgeActivity
import com.welberel.hlj.bridge.base.BridgeFragment
import com.welberel.hlj.bridge.util.FragmentUtils

abstract class BaseActivity : BridgeActivity() {

    /**
     * Positions follow the order fragments were added, and removing an entry shifts the later ones
     * down.
     */
    protected var listFragment = arrayListOf<BridgeFragment>()

    @Suppress("UNCHECKED_CAST")
    protected open fun commitFragment(layout: Int, fragment: BridgeFragment) {
        FragmentUtils.addFragment(supportFragmentManager, layout, fragment)
        listFragment.add(fragment)
    }


    /**
     * The new fragment is appended at the end rather than taking the old one's slot. For example,
     * [A, B] with A replaced by C becomes [B, C].
     */
    protected open fun replaceFragment(layout: Int, oldFragment: BridgeFragment?, fragment: BridgeFragment) {
        if (oldFragment != null) {
            listFragment.remove(oldFragment)
        }
        FragmentUtils.replaceFragment(supportFragmentManager, layout, fragment)
        listFragment.add(fragment)
    }

    /**
     * Null arguments are skipped, so callers can pass fields that may never have been set.
     */
    protected open fun removeFragment(vararg fragments: BridgeFragment?) {
        fragments.forEach {
            if (it != null) {
                listFragment.remove(it)
                FragmentUtils.removeFragment(supportFragmentManager, it)
            }
        }
    }

    /**
     * Returns null when index is at or past the end, for example index 2 with two entries. A
     * negative index still throws.
     */
    protected open fun getFragment(index: Int): BridgeFragment? {
        return if (listFragment.size > index) {
            listFragment[index]
        } else {
            null
        }
    }
}
