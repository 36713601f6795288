package com.welberel.hlj.net.bean

/**
 * The envelope of every API answer: status 200 means success, model is the payload.
 */
open class BaseDataBean<T> {
    var status: Int = 0
    var msg: String? = null
    var model: T? = null
}
