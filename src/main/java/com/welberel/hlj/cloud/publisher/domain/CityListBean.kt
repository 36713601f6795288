/*
 * Wraps one nullable MapCityBean list in curPageData, null until set.
 */
package com.welberel.hlj.cloud.publisher.domain

class CityListBean {
    var curPageData: ArrayList<MapCityBean>? = null
}
