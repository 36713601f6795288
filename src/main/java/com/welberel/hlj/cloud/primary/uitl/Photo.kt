/*
 * Keeps PhotoOptions objects in a map keyed by their hashCode, so PhotoActivity, which receives
 * only that integer in its intent, can find the caller's options; an entry stays until remove is
 * called.
 */
package com.welberel.hlj.cloud.primary.uitl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object Photo {

    private val opts = HashMap<Int, PhotoOptions>()

    fun with(fragment: Fragment): PhotoOptions {
        val activity = fragment.requireActivity()
        return with(activity)
    }

    fun with(activity: FragmentActivity): PhotoOptions {
        val opt = PhotoOptions(activity)
        opts[opt.hashCode()] = opt
        return opt
    }

    fun get(hashCode: Int): PhotoOptions? {
        return opts[hashCode]
    }

    fun remove(hashCode: Int) {
        opts.remove(hashCode)
    }
}
