/*
 * Full resource detail held in CultureDetailBean.entity, with every field a nullable String
 * defaulting to null.
 */
package com.welberel.cloud.culture.domain

class DetailBean {
    var intrUrl: String? = null
    var resourceId: String? = null
    /**
     * Counts such as views, likes and shares are strings, so callers must parse them before any
     * arithmetic.
     */
    var views: String? = null
    var likes: String? = null
    var isCollect: String? = null
    var realtimeUrl: String? = null
    var resContent: String? = null
    var storeUrl: String? = null
    var hostOrgs: String? = null
    var collects: String? = null
    var pubTime: String? = null
    var resType: String? = null
    var isPraise: String? = null
    var liveUrl: String? = null
    var resName: String? = null
    var liveState: String? = null
    var introduction: String? = null
    var resId: String? = null
    var shares: String? = null
    var comments: String? = null
    var helpOrgs: String? = null
}
