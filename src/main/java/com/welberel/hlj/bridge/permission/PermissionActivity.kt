/*
 * Asks for runtime permissions by starting a separate activity and reporting the outcome through a
 * callback. request() stores the callback in the companion, puts the permission array in the
 * intent and starts the activity. onCreate then registers a multiple-permission request and
 * launches it. The result is logged and passed to PermissionProcessUtils, and the activity
 * finishes.
 */
package com.welberel.hlj.bridge.permission

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity方式 权限申请
 */
class PermissionActivity : AppCompatActivity() {

    companion object {
        /**
         * Held in the companion because an intent cannot carry a lambda; a second request replaces
         * it before the first has reported.
         */
        private var block: ((Boolean) -> Unit)? = null
        fun request(
            context: Context,
            permissions: Array<String>,
            block: ((Boolean) -> Unit)? = null
        ) {
            // Below Android M, checkBlock has already passed true to the callback, so no activity
            // is started.
            if (PermissionProcessUtils.checkBlock(block)) return
            PermissionActivity.block = block
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra("var1", permissions)
            // NEW_TASK lets any Context, not only an activity, start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!intent.hasExtra("var1")) return
        val permissions = intent.getStringArrayExtra("var1")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val registerForActivityResult = registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { map ->
                val listResult = map.filter { it.value }.map { it.key }
                PermissionProcessUtils.showResult(javaClass.simpleName, permissions, listResult)
                PermissionProcessUtils.onRequestPermissionsResult(map, block)
                finish()
            }
            registerForActivityResult.launch(permissions)
        }
    }
}
