/*
 * Plain holder; success is false, code 0, and data and msg null until set.
 */
package com.welberel.hlj.cloud.user.view.util

/**
 * The outcome of a block run by BaseViewModel.launchResult.
 */
class BaseResponse<T> {
    var data: T? = null
    var success: Boolean = false
    var msg: String? = null
    var code: Int = 0
}
