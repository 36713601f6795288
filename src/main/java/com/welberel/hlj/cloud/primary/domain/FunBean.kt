/*
 * Mutable holder; the new count arrives as text in num.
 */
package com.welberel.hlj.cloud.primary.domain

/**
 * Result of a like, collect, share, view or follow: the code, its message and the new count.
 */
class FunBean {
    var code: String? = null
    var msg: String? = null
    var num: String? = null
}
