/*
 * Three mutable nullable String fields, each null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class MapCityBean {
    var areaCode: String? = null
    var areaId: String? = null
    var areaName: String? = null
}
