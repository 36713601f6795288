/*
 * Wraps one nullable BaseAddressBean list in curPageData, null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class SwitchNewCityBean {
    var curPageData: ArrayList<BaseAddressBean>? = null
}
