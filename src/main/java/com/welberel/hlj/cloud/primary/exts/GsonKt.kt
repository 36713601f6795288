/*
 * Returns the package's shared gson value through a plain function.
 */
package com.welberel.hlj.cloud.primary.exts

import com.google.gson.Gson

fun getGson(): Gson = gson
