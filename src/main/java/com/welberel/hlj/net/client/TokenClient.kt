/*
 * build applies 30-second connect, read and write timeouts, then passes the builder through
 * customBuilder before building.
 */
package com.welberel.hlj.net.client

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the HTTP client of the API; subclasses add their cookie jar and interceptors.
 */
open class TokenClient {

    /**
     * Overrides return the builder they receive, changed; the base returns it as is.
     */
    open fun customBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    fun build(): OkHttpClient = customBuilder(
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
    ).build()
}
