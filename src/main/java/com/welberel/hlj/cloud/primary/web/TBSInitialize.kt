/*
 * Starts the X5 SDK's core set-up with the application and logs whether pages will render on the
 * X5 core.
 */
package com.welberel.hlj.cloud.primary.web

import android.app.Application
import com.tencent.smtt.sdk.QbSdk
import com.welberel.hlj.bridge.log.Logger

/**
 * Starts the X5 web core; pages use the system WebView until it is ready, or if it never is.
 */
object TBSInitialize {

    fun initialize(app: Application) {
        QbSdk.initX5Environment(app, object : QbSdk.PreInitCallback {
            // Nothing waits on this event; readiness is only reported through onViewInitFinished.
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5: Boolean) {
                Logger.v("X5 core ready: $isX5")
            }
        })
    }
}
