/*
 * Gson fills the three envelope fields; handleModel is the throwing counterpart of the checks in
 * BaseManager.request.
 */
package com.welberel.hlj.net.bean

/**
 * The envelope of every API answer: status 200 means success, model is the payload.
 */
open class BaseDataBean<T> {
    /**
     * Stays 0 when the answer has no status, so such an answer never counts as success.
     */
    var status: Int = 0
    var msg: String? = null
    var model: T? = null

    /**
     * The model of a successful answer; throws when the status isn't 200 or the model is missing.
     */
    fun handleModel(): T =
        model.takeIf { status == 200 } ?: throw IllegalStateException(msg ?: "status $status")
}
