/*
 * Plain holder of nullable strings as the server sends them; latitude and longitude are Doubles
 * and stay null when the answer lacks them.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A venue as the map and the venue lists show it.
 */
class VenueBean {
    var resId: String? = null
    var resName: String? = null
    var resType: String? = null
    var address: String? = null
    var phone: String? = null
    var introduction: String? = null
    var resourcePath: String? = null
    var openTime: String? = null
    var pubTime: String? = null
    var views: String? = null
    var h5Link: String? = null
    var isExternal: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
}
