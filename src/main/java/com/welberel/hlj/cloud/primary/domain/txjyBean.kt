/*
 * Mutable record of one content resource with its name, type, paths, counters, schedule,
 * organizer, external and per-platform links, pricing, booking and live state. Every property is a
 * nullable String defaulting to null, so any field may be absent and callers must check before
 * use.
 */
package com.welberel.hlj.cloud.primary.domain

class txjyBean {
    //创建用户
    var createUser:String?=null
    var pubTime:String?=null
    //资源名称
    var resName:String?=null
    //资源类型
    var resType:String?=null
    //资源路径
    var resourcePath:String?=null
    /**
     * The counts are held as text, unlike BannerBean's Int views, so callers must parse them and
     * handle null or non-numeric values.
     */
    var productList:String?=null
    var views:String?=null
    var likes:String?=null
    var comments:String?=null
    var collects:String?=null
    //简介
    var introduction:String?=null
    //服务时间
    var serviceTime:String?=null
    //地址
    var address:String?=null
    //链接
    var link:String?=null
    //开始时间
    var startTime:String?=null
    //结束时间
    var endTime:String?=null
    //机构名
    var entName:String?=null
    //是否是外链
    var isExternal:String?=null
        //外链资源
    var externalLinksPath:String?=null
    var realtimeUrl:String?=null
    var h5Link:String?=null
    var pcLink:String?=null
    var h5ResourcePath:String?=null
    var pcResourcePath:String?=null
    var liveUrl:String?=null

    var resId:String?=null

    var priceYkj:String?=null
    //展示
    var priceShow:String?=null
    //类型
    var priceType:String?=null

    /**
     * bookable is a String, not a Boolean, so callers test it by string comparison.
     */
    var bookable:String?=null

    var intrUrl:String?=null
    //课程数
    var chapterNum:String?=null
    var bookNum:String?=null
    //活动状态
    var bookActivityStatus:String?=null
//    直播状态
    var liveState:String?=null
    var storeUrl:String?=null
    var teacherName:String?=null
    var fullAddress:String?=null
    var actType:String?=null
}
