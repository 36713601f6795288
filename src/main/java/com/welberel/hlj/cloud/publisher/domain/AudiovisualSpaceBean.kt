/*
 * Seven mutable nullable String fields, all null until set; views is text and needs parsing for
 * arithmetic.
 */
package com.welberel.hlj.cloud.publisher.domain

class AudiovisualSpaceBean {
    var views : String? = null
    var resId : String? = null
    var h5Link : String? = null
    var resType : String? = null
    var h5Img : String? = null
    var resName : String? = null
    var isExternal : String? = null
}
