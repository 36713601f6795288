/*
 * Nullable String fields plus a nullable AreaBean list in siteInfoList, all null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class CityBean {
    var areaName: String? = null
    var areaCode: String? = null
    var orgLevel: String? = null
    var orgName: String? = null
    var sitePublishPath : String? = null
    var siteInfoList: ArrayList<AreaBean>? = null
}
