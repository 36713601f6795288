/*
 * Wraps one nullable VenueBean list in curPageData, null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class VenueListBean {
    var curPageData: ArrayList<VenueBean>? = null
}
