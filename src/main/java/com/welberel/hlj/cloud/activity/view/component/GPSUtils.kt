/*
 * Converts map coordinates between the Baidu system and the one used by AMap. The conversion from
 * Baidu uses AMap's CoordinateConverter. The conversion to Baidu computes the shift with a closed
 * formula and calls no library.
 */
package com.welberel.hlj.cloud.activity.view.component

import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.model.LatLng
import com.welberel.hlj.cloud.MyApplication

object GPSUtils {

    fun convertFromBaidu(latLng: LatLng): LatLng {
        val converter = CoordinateConverter(MyApplication.context)
        // 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.BAIDU)
        // 待转换坐标点
        converter.coord(latLng)
        // 执行转换操作
        return converter.convert()
    }

    fun convertToBaidu(latLng: LatLng) :LatLng {
        // The argument order swaps here because the formula overload takes longitude first.
        return this.convertToBaidu(latLng.longitude, latLng.latitude)
    }

    fun convertToBaidu(longitude: Double, latitude: Double) :LatLng{

        var point = DoubleArray(2)
        var lat0 = latitude
        var lon0 = longitude
        var x_pi : Double = 52.35987755982988
        // Works in polar form: the radius and angle get small sinusoidal corrections, and fixed
        // offsets are then added in Cartesian form.
        var z = Math.sqrt(lon0 * lon0 + lat0 * lat0) + 0.00002 * Math.sin(lat0 * x_pi)
        var theta = Math.atan2(lat0, lon0) + 0.000003 * Math.cos(lon0 * x_pi)
        point[0] = z * Math.cos(theta) + 0.0065
        point[1] = z * Math.sin(theta) + 0.006
        // point holds longitude then latitude, so LatLng receives them in reverse order.
        return LatLng(point[1], point[0])
    }

}
