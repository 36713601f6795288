/*
 * Gives managers a Retrofit-backed getService and a suspending request that awaits a call and
 * sorts every outcome into ExtData, so network failures come back as values rather than
 * exceptions.
 */
package com.welberel.hlj.net.manager

import com.welberel.hlj.net.RetrofitInstance
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import retrofit2.Call
import retrofit2.awaitResponse

/**
 * Base of the managers and services: makes the API interfaces and turns an answer into
 * Left(model) or Right(FailureBean).
 */
open class BaseManager {

    /**
     * Throws if RetrofitInstance.init has not run.
     */
    fun <T> getService(service: Class<T>): T = RetrofitInstance.instance.create(service)

    inline fun <reified T> getService(): T = getService(T::class.java)

    suspend fun <T> request(call: Call<BaseDataBean<T>>): ExtData<T, FailureBean> {
        return try {
            val response = call.awaitResponse()
            val body = response.body()
            val model = body?.model
            when {
                // Checks go in order: HTTP failure or empty body, then envelope status, then a
                // missing model. E.g. HTTP 500 gives Right(500), and a 200 body with status 401
                // gives Right(401, msg).
                !response.isSuccessful || body == null ->
                    ExtData.Right(FailureBean(response.code(), "网络错误(${response.code()})"))
                body.status != 200 -> ExtData.Right(FailureBean(body.status, body.msg))
                model == null -> ExtData.Right(FailureBean(body.status, "返回数据为空"))
                else -> ExtData.Left(model)
            }
        } catch (e: Exception) {
            // Any exception from the call or from parsing becomes status 0 with its message, or
            // the generic message when there is none.
            ExtData.Right(FailureBean.failure(e.message ?: "网络错误"))
        }
    }

    /**
     * Shorthands for wrapping any value as a failure (r) or a result (l).
     */
    fun <R> R.r(): ExtData<Nothing, R> = ExtData.Right(this)

    fun <L> L.l(): ExtData<L, Nothing> = ExtData.Left(this)

    inline fun <K, V> mapMutable(block: MutableMap<K, V>.() -> Unit): MutableMap<K, V> =
        mutableMapOf<K, V>().apply(block)

    /**
     * Runs block only for a string that is neither null nor empty.
     */
    inline fun String?.notNullOrEmpty(block: (String) -> Unit) {
        if (!isNullOrEmpty()) block(this)
    }
}
