/*
 * Builds a permission request in fluent style and hands it to PermissionActivity or
 * PermissionFragment. A with() factory picks a constructor that records a Context and, for
 * activities and fragments, a FragmentManager. permission() and callback() then fill in the array
 * and the callback, and request() starts the flow. The callback receives true only when every
 * listed permission is granted, or at once on devices below M.
 */
package com.welberel.hlj.bridge.permission

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 权限检查申请
 */
class PermissionUtils {
    companion object {
        fun with(context: Context): PermissionUtils {
            return PermissionUtils(context)
        }

        fun with(activity: FragmentActivity): PermissionUtils {
            return PermissionUtils(activity)
        }

        fun with(fragment: Fragment): PermissionUtils {
            return PermissionUtils(fragment)
        }
    }

    private var ctx: Context? = null
    private var fragmentManager: FragmentManager? = null
    private var permissions: Array<String>? = null
    private var block: ((Boolean) -> Unit)? = null

    constructor(context: Context) {
        this.ctx = context
    }

    constructor(activity: FragmentActivity) {
        this.fragmentManager = activity.supportFragmentManager
        this.ctx = activity
    }

    constructor(fragment: Fragment) {
        this.fragmentManager = fragment.childFragmentManager
        // fragment.context is null while the fragment is detached, which leaves only the
        // FragmentManager set.
        this.ctx = fragment.context
    }

    fun permission(permissions: String): PermissionUtils {
        // Replaces any earlier array rather than adding to it.
        this.permissions = arrayOf(permissions)
        return this
    }

    fun permission(permissions: Array<String>): PermissionUtils {
        this.permissions = permissions
        return this
    }

    fun callback(block: ((Boolean) -> Unit)): PermissionUtils {
        this.block = block
        return this
    }

    fun request() {
        // A missing or empty permission array ends the call without invoking the callback.
        val arrays = permissions ?: return
        if (arrays.isEmpty()) return
        // apply returns ctx when it is non-null, so the fragment path runs only when ctx is null.
        // With a FragmentActivity or an attached Fragment, ctx is set and PermissionActivity is
        // used.
        ctx?.apply { PermissionActivity.request(this, arrays, this@PermissionUtils.block) }
            ?: fragmentManager?.apply {
                PermissionFragment.request(this, arrays, this@PermissionUtils.block)
            }
    }

}
