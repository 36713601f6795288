/*
 * Plain holder; every field is a nullable string, filled from the server's answer.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A book of the home page's reading section.
 */
class BookNewBean {
    var h5Img: String? = null
    var author: String? = null
    var resType: String? = null
    var h5Link: String? = null
    var resId: String? = null
    var isExternal: String? = null
}
