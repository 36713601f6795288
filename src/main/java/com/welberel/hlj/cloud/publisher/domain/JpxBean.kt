/*
 * Plain holder for one training item; every field is a nullable string as sent.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A boutique training of the home page.
 */
class JpxBean {
    var h5Img: String? = null
    var resName: String? = null
    var teacherName: String? = null
    var resType: String? = null
    var h5Link: String? = null
    var resId: String? = null
    var isExternal: String? = null
}
