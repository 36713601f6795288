/*
 * Models the venueDetail answer: a wrapper with one nullable entity, and the entity's fields as
 * the server names them.
 */
package com.welberel.hlj.cloud.venue.domain

/**
 * A venue's detail; [entity] stays null when the answer has none.
 */
class VenueDetailTotalBean {
    var entity: VenueDetailBean? = null
}

/**
 * The venue itself. Counts and flags are strings as the server sends them; resId and resType are
 * never null, so they can go straight to the share and log calls.
 */
class VenueDetailBean {
    /**
     * Default to empty strings, which is what callers get when the answer leaves these fields out.
     */
    var resId: String = ""
    var resType: String = ""
    var resName: String? = null
    var resourcePath: String? = null
    var views: String? = null
    var openTime: String? = null
    var phone: String? = null
    var address: String? = null
    var introduction: String? = null
    var resContent: String? = null
    var likes: String? = null
    var isPraise: String? = null
    var collects: String? = null
    var isCollect: String? = null
    var shares: String? = null
}
