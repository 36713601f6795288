/*
 * Creates the short-video fragments, passing the list fragment its type in a Bundle argument so
 * the value survives fragment recreation.
 */
package com.welberel.hlj.cloud.shortvideo.view

import android.os.Bundle
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoFragment
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoListFragment

object ShortVideoViewGenerator {

    fun generatorShortVideoFragment(): ShortVideoFragment{
        return ShortVideoFragment()
    }

    /**
     * The type is stored unchanged; MyShortVideoActivity passes 1 and 2.
     */
    fun generatorShortVideoListFragment(type: Int): ShortVideoListFragment{
        return ShortVideoListFragment().apply {
            arguments = Bundle().apply {
                putInt("var1", type)
            }
        }
    }
}
