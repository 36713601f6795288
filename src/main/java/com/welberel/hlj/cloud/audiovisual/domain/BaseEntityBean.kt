/*
 * Generic wrapper carrying one payload in entity, null until set.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class BaseEntityBean<T> {

    var entity: T? = null
}
