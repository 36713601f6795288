/*
 * One entry of the cultureData list; every field is a nullable String defaulting to null, even
 * views and flags like isExternal.
 */
package com.welberel.cloud.culture.domain

class CultureDataBean {
    var views: String? = null
    var h5Link: String? = null
    var liveUrl: String? = null
    var resType: String? = null
    var pubTime: String? = null
    var resName: String? = null
    var isExternal: String? = null
    var intrUrl: String? = null
    var liveState: String? = null
    var resId: String? = null
    var realtimeUrl: String? = null
    var storeUrl: String? = null
}
