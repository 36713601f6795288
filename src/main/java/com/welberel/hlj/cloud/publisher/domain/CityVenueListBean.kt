/*
 * Wraps one nullable CityNameBean list in entity, null until set.
 */
package com.welberel.hlj.cloud.publisher.domain

class CityVenueListBean {
    var entity: ArrayList<CityNameBean>? = null
}
