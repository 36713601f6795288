/*
 * Nine mutable nullable String fields, all null until assigned; views and pubTime are text, so
 * callers must parse them.
 */
package com.welberel.hlj.cloud.publisher.domain

class ActivityReserveBean {
    var resId : String? = null
    var address : String? = null
    var pubTime : String? = null
    var h5Link : String? = null
    var views : String? = null
    var resType : String? = null
    var resName : String? = null
    var isExternal : String? = null
    var h5Img : String? = null
}
