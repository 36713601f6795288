/*
 * Mutable area holder with nullable String fields and two nullable nested lists, all null until
 * set. Coordinates, levels and sort are Strings, so callers must parse them before numeric use.
 */
package com.welberel.hlj.cloud.publisher.domain

class BaseAddressBean {
    var areaId: String? = null
    var areaName: String? = null
    var initial: String? = null
    var citySiteList: ArrayList<citySiteListBean>? = null
    var districtList: ArrayList<distritListBean>? = null
    var areaCode: String? = null
    var areaStatus: String? = null
    var latitude: String? = null
    var levelFour: String? = null
    var levelOne: String? = null
    var levelThree: String? = null
    var levelTwo: String? = null
    var levels: String? = null
    var longitude: String? = null

    var sort: String? = null

}
