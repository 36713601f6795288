/*
 * Seven mutable nullable String fields, all null until set; sort is text, not a number.
 */
package com.welberel.hlj.cloud.publisher.domain

class ActivityNewBean {
    var resName: String? = null
    var pcImg: String? = null
    var pcLink: String? = null
    var h5Img: String? = null
    var h5Link: String? = null
    var sort: String? = null
    var resDesc: String? = null

}
