/*
 * Maps any request failure to one error type. Errors already mapped pass through, HTTP errors keep
 * their status, I/O failures get -1 and anything else gets -2.
 */
package com.welberel.hlj.cloud.primary.base

import retrofit2.HttpException
import java.io.IOException

/**
 * Turns an exception of a request into a code and a message.
 */
object HttpExceptionHandle {

    class ResponseThrowable(val code: Int, val msg: String?) : Exception(msg)

    fun handleException(e: Throwable): ResponseThrowable = when (e) {
        is ResponseThrowable -> e
        is HttpException -> ResponseThrowable(e.code(), "网络错误(${e.code()})")
        is IOException -> ResponseThrowable(-1, "网络连接失败")
        else -> ResponseThrowable(-2, e.message)
    }
}
