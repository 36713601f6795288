package com.welberel.hlj.cloud.shortvideo.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Makes each page's fragment anew from the given list's fragment (its class and arguments), as
 * the pager may ask again for a page whose fragment it removed; the list must not change size
 * while the pager is showing it.
 */
class VideoFragmentAdapter(
    manager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: ArrayList<Fragment>
) : FragmentStateAdapter(manager, lifecycle) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        val listed = fragments[position]
        return listed.javaClass.getDeclaredConstructor().newInstance().apply { arguments = listed.arguments }
    }
}
