/*
 * Wraps the detail reply; the payload sits under entity, which may be null.
 */
package com.welberel.hlj.cloud.activity.domain

class ActivityDetailBean {
    var entity: DetailBean? = null
}
