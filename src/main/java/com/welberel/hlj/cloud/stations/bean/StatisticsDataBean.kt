package com.welberel.hlj.cloud.stations.bean

/**
 * Summary counts. resourceSum and resSum are strings, so they bypass the Int formatting in
 * setData.
 */
class StatisticsDataBean {
    var totalNum: Int? = null//场馆统计
    var provHall: Int? = null//省馆开馆数量
    var countyHall: Int? = null//县级馆开馆数量
    var cityHall: Int? = null//市级馆开馆数量
    var totalHall: Int? = null//市县馆开馆总计 市级+县级 包含了城市级的数量
    var resourceSum: String? = null //资源数量
    var venueNum: Int? = null//初始化场馆数量
    var activityNum: Int? = null//活动数量
    var resSum: String? = null//活动报名人数
    var newsNum: Int? = null//公共文化资讯
    var trainNum: Int? = null//文图在线培训
}
