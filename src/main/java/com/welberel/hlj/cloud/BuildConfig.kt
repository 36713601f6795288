/*
 * Fixed build constants: release mode and the application id.
 */
package com.welberel.hlj.cloud

object BuildConfig {
    const val DEBUG = false
    const val APPLICATION_ID = "com.welberel.hlj.cloud"
}
