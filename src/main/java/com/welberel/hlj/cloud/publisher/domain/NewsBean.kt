/*
 * Plain holder; id, title, image and time stay null until parsed.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A news item of the home page.
 */
class NewsBean {
    var resId: String? = null
    var resName: String? = null
    var h5Img: String? = null
    var createTime: String? = null
}
