/*
 * Stores the located city in shared preferences under a fixed key.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.annotation.SuppressLint

import com.welberel.hlj.bridge.util.SharePreferencesUtils
import com.welberel.hlj.cloud.MyApplication

@SuppressLint("ApplySharedPref")
object InfoSaveUtil {

    const val KEY_LOCATION_CITY = "KEY_LOCATION_CITY"

   /**
    * Built on first use, so MyApplication.context must be set before the first save.
    */
   private val sp : SharePreferencesUtils by lazy {
        SharePreferencesUtils(MyApplication.context)
    }


    fun setLocationCity(city: String) {
        sp.saveSharedPreferencesValue(KEY_LOCATION_CITY,city)
    }


}
