/*
 * Asks for runtime permissions through a headless fragment added to a caller-supplied
 * FragmentManager. request() creates an instance, and init() stores the manager, permissions and
 * callback before attach() commits the fragment synchronously. onCreate registers and launches a
 * multiple-permission request. Its result is logged and handed to PermissionProcessUtils, which
 * invokes the callback, and then the fragment removes itself with the same manager.
 */
package com.welberel.hlj.bridge.permission

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Fragment方式 权限申请
 */
class PermissionFragment : Fragment() {

    private var arrPermission: Array<String>? = null
    private var mFragmentManager: FragmentManager? = null
    private var block: ((Boolean) -> Unit)? = null

    companion object {
        fun request(
            fragmentManager: FragmentManager,
            arrPermission: Array<String>,
            block: ((Boolean) -> Unit)?
        ) {
            // Below Android M, checkBlock has already passed true to the callback, so no fragment
            // is added.
            if (PermissionProcessUtils.checkBlock(block)) return
            PermissionFragment().init(fragmentManager, arrPermission, block)
        }
    }

    fun init(
        fragmentManager: FragmentManager,
        arrPermission: Array<String>?,
        block: ((Boolean) -> Unit)?
    ) {
        this.mFragmentManager = fragmentManager
        this.arrPermission = arrPermission
        this.block = block
        // attach must come last: commitNow can drive the fragment through onCreate during this
        // call, and onCreate reads arrPermission and block.
        this.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Registration happens in onCreate because the Activity Result API requires it
                // before the fragment is started.
                val registerForActivityResult = registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { map ->
                    val listResult = map.filter { it.value }.map { it.key }
                    PermissionProcessUtils.showResult(javaClass.simpleName,
                        arrPermission,
                        listResult)

                    val requests = listResult.size
                    val count = map.size
                    val noPermission = map.minus(listResult).map { it.key }
                        .filter { !this.shouldShowRequestPermissionRationale(it) }

                    PermissionProcessUtils.onRequestPermissionsResult(map, block)
                    // Runs after the callback, so the fragment stays attached until the result has
                    // been delivered.
                    detach()
                }
                registerForActivityResult.launch(arrPermission)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun attach() {
        val transaction: FragmentTransaction? = mFragmentManager?.beginTransaction()
        // commitNow applies the add before returning, under a tag equal to the class name.
        transaction?.add(this, javaClass.simpleName)?.commitNow()
    }

    private fun detach() {
        val transaction: FragmentTransaction? = mFragmentManager?.beginTransaction()
        transaction?.remove(this)?.commitNow()
    }

}
