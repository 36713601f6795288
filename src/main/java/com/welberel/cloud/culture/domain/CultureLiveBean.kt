/*
 * One live item, used by liveDate, recommendList and LiveListBean pages; every field is a nullable
 * String.
 */
package com.welberel.cloud.culture.domain

class CultureLiveBean {
    var h5Link: String? = null
    var resType: String? = null
    var startTime: String? = null
    var resName: String? = null
    var isExternal: String? = null
    var liveState: String? = null
    var resId: String? = null
    var resourcePath: String? = null
    var views: String? = null
}
