/*
 * Wraps one nullable AreaBean list in curPageData, null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class SiteCityBean {
    var curPageData : ArrayList<AreaBean>? = null
}
