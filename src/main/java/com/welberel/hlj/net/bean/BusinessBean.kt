/*
 * Plain holder with nullable code, message and data, each null until parsed.
 */
package com.welberel.hlj.net.bean

/**
 * A business result inside the envelope's model; what code means success depends on the call.
 */
class BusinessBean<T> {
    var code: String? = null
    var msg: String? = null
    var data: T? = null
}
