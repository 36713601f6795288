/*
 * Plain holder filled from the server; every field is a nullable string, capacity and openTime
 * included.
 */
package com.welberel.hlj.cloud.venue.domain

/**
 * A room or place of a venue; [bookable] "Y" when it can be booked.
 */
class PlaceBean {
    var unitId: String? = null
    var unitName: String? = null
    var unitResourcePath: String? = null
    var openTime: String? = null
    var capacity: String? = null
    var bookable: String? = null
}
