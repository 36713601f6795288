/*
 * Extensions sharing one Gson instance with default settings; fromJson passes only T's raw class,
 * so type arguments of T are dropped.
 */
package com.welberel.hlj.cloud.primary.exts

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val gson: Gson = GsonBuilder().create()

inline fun <reified T> String.fromJson(): T {
    return gson.fromJson(this, T::class.java)
}

fun Any.toJson(): String {
    return gson.toJson(this)
}
