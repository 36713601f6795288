/*
 * Pairs a nullable initial with a nullable CityBean list, both null until set.
 */
package com.welberel.hlj.cloud.publisher.domain

class LetterBean {
    var initial: String? = null
    var areaList: ArrayList<CityBean>? = null
}
