/*
 * Keeps a process-wide reference to the running application and exposes the last activity tracked
 * by a shared lifecycle callback. onCreate stores the instance and then registers a process
 * lifecycle observer and the activity lifecycle callback.
 */
package com.welberel.hlj.bridge

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.welberel.hlj.bridge.listener.ActivityLifecycleCallback

open class BridgeApplication : Application() {

    companion object {
        /**
         * 全局context
         */
        lateinit var contextApplication: BridgeApplication

        /**
         * 生命周期观察者
         */
        private val lifecycleCallback = ActivityLifecycleCallback()

        /**
         * 获取当前Activity
         */
        fun getLastActivity(): Activity? {
            return lifecycleCallback.lastActivity
        }
    }

    override fun onCreate() {
        super.onCreate()
        // contextApplication is lateinit, so reading it before this line runs throws.
        contextApplication = this
        //注册进程生命周期监听回调
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver())
        //注册activity生命周期监听
        registerActivityLifecycleCallbacks(lifecycleCallback)
    }
}
