/*
 * Four mutable nullable String fields, each null until assigned.
 */
package com.welberel.hlj.cloud.publisher.domain

class AreaBean {
    var orgName: String? = null
    var orgLevel: String? = null
    var siteName: String? = null
    var sitePublishPath: String? = null
}
