/*
 * Stores strings and booleans in the private "hlj_settings" file; only booleans are read back, and
 * they read false when absent.
 */
package com.welberel.hlj.bridge.util

import android.content.Context

/**
 * The app's settings in shared preferences.
 */
class SharePreferencesUtils(context: Context) {

    private val sp = context.getSharedPreferences("hlj_settings", Context.MODE_PRIVATE)

    fun saveSharedPreferencesValue(key: String, value: String) {
        // apply writes to disk in the background, so the call returns at once.
        sp.edit().putString(key, value).apply()
    }

    fun saveSharedPreferencesValue(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getSharedPreferencesValue(key: String): Boolean = sp.getBoolean(key, false)
}
