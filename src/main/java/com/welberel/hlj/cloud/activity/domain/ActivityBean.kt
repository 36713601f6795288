package com.welberel.hlj.cloud.activity.domain

/**
 * Flags such as bookable and isExternal arrive as strings, so callers compare text rather than
 * booleans; every field may be null.
 */
class ActivityBean {
    // 活动ID
    var resId: String? = null

    // 活动名称
    var resName: String? = null

    // 活动地址
    var address: String? = null

    // 活动开始时间
    var startTime: String? = null

    // 活动结束时间
    var endTime: String? = null

    // 活动类别
    var resType: String? = null

    // 是否外链
    var isExternal: String? = null

    // 是否可以预约
    var bookable: String? = null

    // 外链活动对应的链接地址
    var h5Link: String? = null

    // 活动的标志图片Url
    var resourcePath: String? = null

    // 活动的浏览次数
    var views: String? = null
}
