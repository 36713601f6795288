/*
 * Ten mutable nullable String fields, all null until set; liveState, views, startTime and endTime
 * are plain text.
 */
package com.welberel.hlj.cloud.publisher.domain

class CultureLiveBean {
    var liveState : String? = null
    var views : String? = null
    var h5Link : String? = null
    var startTime : String? = null
    var endTime : String? = null
    var resType : String? = null
    var h5Img : String? = null
    var resName : String? = null
    var resId : String? = null
    var isExternal : String? = null
}
