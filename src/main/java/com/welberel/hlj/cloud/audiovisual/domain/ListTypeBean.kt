/*
 * Mutable column entry with channelClassifyId and channelClassifyName, both initially null.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class ListTypeBean {
    var channelClassifyId /*栏目Id*/: String? = null
    var channelClassifyName /*栏目名称*/: String? = null
}
