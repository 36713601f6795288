package com.welberel.hlj.cloud.primary.domain

/**
 * Every field is nullable and starts as null, so a value missing from the source stays null rather
 * than taking a default. isExternal is held as a String, not a Boolean.
 */
class BannerBean {
    var resId:String?=null
    //服务时间
    var serviceTime:String?=null
    //简介
    var introduction:String?=null
    //发布时间
    var pubTime:String?=null
    //资源名称
    var resName:String?=null
    //资源类型
    var resType:String?=null
    //资源路径
    var resourcePath:String?=null
    //浏览数量
    var views:Int?=null
    //外链路径
    var externalLinksPath:String?=null
    //是否是外连
    var isExternal:String?=null
}
