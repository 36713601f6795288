/*
 * Persists cookies as their string form in one set per host and parses them back on each call;
 * save and load are synchronized on the store.
 */
package com.welberel.hlj.net.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Keeps cookies in shared preferences, one entry per host, so a session outlives a restart.
 */
class SPCookieStore(context: Context) {

    private val sp = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE)

    @Synchronized
    fun save(url: HttpUrl, cookies: List<Cookie>) {
        // Merges the stored cookies with the new ones: an old cookie with the same name, domain
        // and path is replaced, and the others stay.
        val kept = sp.getStringSet(url.host, emptySet()).orEmpty().mapNotNull { Cookie.parse(url, it) }
            .filter { old -> cookies.none { it.name == old.name && it.domain == old.domain && it.path == old.path } } + cookies
        val now = System.currentTimeMillis()
        // Expired cookies are dropped before writing, including new ones that arrive already
        // expired.
        sp.edit().putStringSet(url.host, kept.filter { it.expiresAt > now }.map { it.toString() }.toSet()).apply()
    }

    @Synchronized
    fun load(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Entries that fail to parse are skipped; matches checks domain, path and the secure flag
        // against the request.
        return sp.getStringSet(url.host, emptySet()).orEmpty()
            .mapNotNull { Cookie.parse(url, it) }
            .filter { it.expiresAt > now && it.matches(url) }
    }
}
