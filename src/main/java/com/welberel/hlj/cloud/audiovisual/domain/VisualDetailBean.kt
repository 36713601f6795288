/*
 * Wraps a single VisualBean in entity, null until assigned.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class VisualDetailBean {
    var entity: VisualBean? = null
}
