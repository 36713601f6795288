/*
 * Response holder whose venue details arrive nested under map.
 */
package com.welberel.hlj.cloud.stations.bean

class ProvinceVenueBean {

    var map: VenueBean? = null
}
