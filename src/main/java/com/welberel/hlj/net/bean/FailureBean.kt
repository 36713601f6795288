/*
 * Mutable holder; failure builds one with status 0, which BaseManager uses for exceptions.
 */
package com.welberel.hlj.net.bean

/**
 * Why a call failed: the HTTP or envelope status and the message to show.
 */
class FailureBean(var status: Int = 0, var msg: String? = null) {
    companion object {
        fun failure(msg: String?): FailureBean = FailureBean(0, msg)
    }
}
