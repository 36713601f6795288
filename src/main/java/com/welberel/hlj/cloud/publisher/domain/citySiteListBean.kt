/*
 * Two nullable strings: the site's organisation name and its page path.
 */
package com.welberel.hlj.cloud.publisher.domain

/**
 * A culture site of a city or district, with the address of its page.
 */
class citySiteListBean {
    var orgName: String? = null
    var sitePublishPath: String? = null
}
