/*
 * Logs one verbose line when the owner it is added to starts and one when it stops.
 */
package com.welberel.hlj.bridge

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welberel.hlj.bridge.log.Logger

/**
 * Observes the process: the app going to the foreground or the background.
 */
class ApplicationLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        // Called on each start of the owner; only the log line is written.
        Logger.v("app in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.v("app in background")
    }
}
