/*
 * Adapts SPCookieStore to OkHttp's CookieJar, so every cookie OkHttp handles is saved to and
 * loaded from that store.
 */
package com.welberel.hlj.net.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl(private val store: SPCookieStore) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = store.save(url, cookies)

    override fun loadForRequest(url: HttpUrl): List<Cookie> = store.load(url)
}
