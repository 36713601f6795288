/*
 * Seven mutable nullable String fields, all null until set; ModuleListBean keeps these in
 * venueList.
 */
package com.welberel.hlj.cloud.publisher.domain

class VenueReserveBean {
    var resId : String? = null
    var address : String? = null
    var resType : String? = null
    var h5Img : String? = null
    var h5Link : String? = null
    var isExternal: String? = null
    var resName : String? = null
}
