/*
 * Plain mutable record with 39 nullable String properties that all start as null and no behaviour
 * of its own; callers set and read its fields directly.
 */
package com.welberel.hlj.cloud.user.domain

/**
 * Every property, including counts such as views, likes and bookNum and the flag isExternal, is
 * typed String?, so callers must parse numbers or flags themselves and treat null as absent.
 */
class txjyBean {
    var collects: String? = null
    var externalLinksPath: String? = null
    var resType: String? = null
    var bookable: String? = null
    var address: String? = null
    var actType: String? = null
    var introduction: String? = null
    var priceShow: String? = null
    var intrUrl: String? = null
    var endTime: String? = null
    var resName: String? = null
    var bookNum: String? = null
    var storeUrl: String? = null
    var liveUrl: String? = null
    var pcResourcePath: String? = null
    var comments: String? = null
    var teacherName: String? = null
    var createUser: String? = null
    var realtimeUrl: String? = null
    var serviceTime: String? = null
    var resourcePath: String? = null
    var entName: String? = null
    var startTime: String? = null
    var isExternal: String? = null
    var priceYkj: String? = null
    var views: String? = null
    var priceType: String? = null
    var resId: String? = null
    var h5ResourcePath: String? = null
    var chapterNum: String? = null
    var likes: String? = null
    var liveState: String? = null
    var pubTime: String? = null
    var productList: String? = null
    var fullAddress: String? = null
    var bookActivityStatus: String? = null
    var h5Link: String? = null
    var pcLink: String? = null
    var link: String? = null
}
