/*
 * Writes verbose, debug and error messages to Logcat, all under one fixed tag.
 */
package com.welberel.hlj.bridge.log

import android.util.Log

object Logger {

    private const val TAG = "hlj"

    fun v(msg: String) {
        Log.v(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
