/*
 * Live channel type from liveType; the id is non-null, the name nullable.
 */
package com.welberel.cloud.culture.domain

class LiveTypeBean {
    var channelClassifyName: String? = null
    var channelClassifyId: String = ""
}
