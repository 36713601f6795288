/*
 * Seven mutable nullable String fields, all null until set; views is text, not a number.
 */
package com.welberel.hlj.cloud.publisher.domain

class MukeTrainingBean {
    var h5Link: String? = null
    var resName: String? = null
    var h5Img: String? = null
    var views: String? = null
    var resType: String? = null
    var resId: String? = null
    var isExternal: String? = null
}
