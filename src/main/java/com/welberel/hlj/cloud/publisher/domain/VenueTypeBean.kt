/*
 * Pairs a never-null classify id with a name that may be null.
 */
package com.welberel.hlj.cloud.publisher.domain

class VenueTypeBean {
    var channelClassifyId: String = ""
    var channelClassifyName: String? = null
}
