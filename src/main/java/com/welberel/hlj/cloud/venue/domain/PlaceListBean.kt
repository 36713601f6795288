/*
 * Holds the list of places that placeList returns as its model.
 */
package com.welberel.hlj.cloud.venue.domain

import java.util.ArrayList

/**
 * The places of a venue; curPageData is null when the server sends no list.
 */
class PlaceListBean {
    var curPageData: ArrayList<PlaceBean>? = null
}
