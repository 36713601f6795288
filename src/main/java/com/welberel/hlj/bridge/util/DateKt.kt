/*
 * Plain-function forms of the date extensions, with the receiver passed as the first argument.
 */
package com.welberel.hlj.bridge.util

fun getTimestamp(date: String?, format: String = "yyyy-MM-dd"): Long = date.getTimestamp(format)

fun getDate(timestamp: Long, format: String): String = timestamp.getDate(format)
