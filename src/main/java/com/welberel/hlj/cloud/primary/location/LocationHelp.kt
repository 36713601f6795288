/*
 * Wraps a one-shot, high-accuracy AMap location fix behind a lazily created, process-wide
 * singleton. Calling location() only builds a client and registers callbacks; no fix is requested
 * until startLocation() runs. On a result the listener saves the district through InfoSaveUtil and
 * calls success, or calls fail on a nonzero error code or a null result, then stops the client.
 * startLocation, stopLocation and onDestroy act on the client from the latest location() call and
 * do nothing before the first one.
 */
package com.welberel.hlj.cloud.primary.location

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.uitl.InfoSaveUtil
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import java.io.Serializable

class LocationHelp private constructor() : Serializable {


    companion object {

        /**
         * Renaming the getter to instance() keeps it from clashing on the JVM with the explicit
         * getInstance() below.
         */
        @JvmStatic
        @get:JvmName("instance")
        val instance: LocationHelp by lazy(LazyThreadSafetyMode.SYNCHRONIZED, {
            LocationHelp()
        })

        fun getInstance(): LocationHelp = instance
    }

    // Keeps the singleton when deserialized
    private fun readResolve(): Any? {
        return instance
    }

    private var locationClient: AMapLocationClient? = null


    fun location(success: ((AMapLocation) -> (Unit))? = null, fail: (() -> (Unit))? = null) {//定位

        // Each call replaces the field, so later start, stop and destroy calls reach only the
        // newest client.
        locationClient = AMapLocationClient(MyApplication.context)

        val mLocationOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy //高精度
            // With one-shot mode, each startLocation() yields a single callback instead of
            // periodic updates.
            isOnceLocation = true
        }

        locationClient?.setLocationOption(mLocationOption)

        locationClient?.setLocationListener {

            it?.let { location ->

                if (location.errorCode == 0) {

                    val lat = location.latitude//获取纬度
                    val lng = location.longitude//获取经度
                    val adCode = location.adCode
                    val district = location.district


                    InfoSaveUtil.setLocationCity(district)

                    success?.invoke(location)
                } else {
                    fail?.invoke()
                }
            }

            // A null result shows a toast and then calls fail.
            if (it == null) {
                ToastUtils.showToast("定位失败，请打开GPS")
                fail?.invoke()
            }

            // Runs after every callback, success or failure, so the client stops after each fix.
            stopLocation()

        }

    }

    fun startLocation() {

        locationClient?.startLocation()
    }


    fun stopLocation() {

        locationClient?.stopLocation()
    }

    fun onDestroy() {

        locationClient?.onDestroy()
    }
}
