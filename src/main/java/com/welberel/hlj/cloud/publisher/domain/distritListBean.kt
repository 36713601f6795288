/*
 * Holds one area as nullable string fields: its code, name, status, coordinates, sort key and
 * level fields, plus optional lists of district and community sites.
 */
package com.welberel.hlj.cloud.publisher.domain

class distritListBean {
    var areaCode: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var areaStatus: String? = null
    var initial: String? = null
    /**
     * Latitude and longitude are kept as strings, so callers must parse them before any numeric
     * use.
     */
    var latitude: String? = null
    var levelFour: String? = null
    var levelOne: String? = null
    var levelThree: String? = null
    var levelTwo: String? = null
    var levels: String? = null
    var longitude: String? = null
    var sort: String? = null
    //增加社区站点
    var grassrootsSiteList: ArrayList<citySiteListBean>? = null
    //增加区级站点
    var districtSiteList: ArrayList<citySiteListBean>? = null
}
