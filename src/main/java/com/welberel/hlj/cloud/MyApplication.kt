/*
 * Application entry point. It stores itself in a static context, then sets up the user manager,
 * the HTTP clients on the base URL and the jump target before any screen starts.
 */
package com.welberel.hlj.cloud

import android.content.Context
import com.welberel.hlj.bridge.BridgeApplication
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.net.NetworkApi
import com.welberel.hlj.cloud.primary.net.OkHttpClient
import com.welberel.hlj.cloud.primary.scheme.TargetImpl
import com.welberel.hlj.net.RetrofitInstance

class MyApplication : BridgeApplication() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the init calls, so the context is ready while they run.
        context = this
        UserManger.init(this)
        RetrofitInstance.init(HttpUrls.getBaseUrl(), OkHttpClient())
        NetworkApi.initNetworkApi(HttpUrls.getBaseUrl())
        Jumper.setTarget(TargetImpl())
    }
}
