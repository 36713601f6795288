/*
 * Groups a city's venues under its area code and name; the list may be null.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A city with its venues.
 */
class CityNameBean {
    var cityName: String? = null
    var areaCode: String? = null
    var areaName: String? = null
    var venueList: ArrayList<VenueBean>? = null
}
