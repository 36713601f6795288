package com.welberel.hlj.cloud.stations.bean

/**
 * Per-city entry of the venue list. Every field is nullable, so absent counts stay null rather
 * than zero.
 */
class CityVenueBean {
    var cityId: String? = null//区县uuid
    var totalNum: Int? = null//场馆统计
    var venueNum: Int? = null//场馆开馆数量
    var siteId: String? = null//场馆ID
    var areaName: String? = null//市县名称
    var cityImgPath: String? = null//图片地址
    var resSize: Int? = null //资源数量
    var newsNum: Int? = null //新闻数量
    var trainNum: Int? = null//培训数量
    var activityNum: Int? = null//活动数量
}
