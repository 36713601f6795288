/*
 * Wraps the cultureDetail response, whose entity defaults to null.
 */
package com.welberel.cloud.culture.domain

class CultureDetailBean {
    var entity: DetailBean? = null
}
