/*
 * Extends TokenClient's OkHttp setup with a cookie jar stored in shared preferences and the
 * interceptor that adds siteId.
 */
package com.welberel.hlj.cloud.primary.net

import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.net.client.TokenClient
import com.welberel.hlj.net.cookie.CookieJarImpl
import com.welberel.hlj.net.cookie.SPCookieStore

class OkHttpClient : TokenClient() {

    /**
     * Each call builds a new SPCookieStore over the application context.
     */
    override fun customBuilder(builder: okhttp3.OkHttpClient.Builder): okhttp3.OkHttpClient.Builder {
        /** 使用sp保持cookie，如果cookie不过期，则一直有效  */
        return builder.cookieJar(
            CookieJarImpl(
                SPCookieStore(
                    MyApplication.context
                )
            )
        ).addInterceptor(ParameterInterceptor())
    }

}
