/*
 * Wraps one nullable LetterBean list in curPageData, null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class SwitchCityBean {
    var curPageData: ArrayList<LetterBean>? = null
}
