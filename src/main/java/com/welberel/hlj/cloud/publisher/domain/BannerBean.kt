/*
 * Five mutable nullable String fields, each null until assigned by the caller.
 */
package com.welberel.hlj.cloud.publisher.domain

class BannerBean {
    var h5Img: String? = null
    var resId: String? = null
    var h5Link: String? = null
    var resType: String? = null
    var isExternal: String? = null
}
