/*
 * Mutable holder with the tag's name, null until set.
 */
package com.welberel.hlj.cloud.muke.domain

/**
 * A content tag of a channel; the course lists filter by its name.
 */
class TagBean {
    var tagName: String? = null
}
