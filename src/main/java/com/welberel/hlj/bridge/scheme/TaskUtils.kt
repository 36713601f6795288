/*
 * Starts the given intent from BridgeApplication's last activity, or else from the application
 * context with FLAG_ACTIVITY_NEW_TASK, after setting clazz as its target when non-null.
 */
package com.welberel.hlj.bridge.scheme

import android.content.Context
import android.content.Intent

import com.welberel.hlj.bridge.BridgeApplication

/**
 * 跳转到哪个界面的工具类
 */
object TaskUtils {

    fun start(intent: Intent, clazz: Class<*>?) {
        val context: Context = BridgeApplication.getLastActivity() ?: let {
            // This assignment replaces any flags the caller had already set on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BridgeApplication.contextApplication
        }
        if (clazz != null) {
            intent.setClass(context, clazz)
        }
        context.startActivity(intent)
    }
}
