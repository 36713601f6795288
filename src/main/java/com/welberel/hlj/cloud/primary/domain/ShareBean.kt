/*
 * Mutable holder of share content; every field is null until set.
 */
package com.welberel.hlj.cloud.primary.domain

/**
 * What a resource is shared with: title, picture, text and link.
 */
class ShareBean {
    var title: String? = null
    var imgsrc: String? = null
    var content: String? = null
    var url: String? = null
}
