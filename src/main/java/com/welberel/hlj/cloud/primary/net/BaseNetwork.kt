/*
 * Base for network services: it builds a Retrofit with a Gson converter for the given base URL, on
 * top of an OkHttp client made lazily on first use. Retrofit objects sit in a companion-level map
 * keyed by URL, so they are shared across all subclasses and instances. The client is held per
 * instance, with a disk cache, fixed timeouts, the subclass hook configOkHttp, and body logging in
 * debug mode. create turns a service interface into an implementation and throws when there is no
 * base URL.
 */
package com.welberel.hlj.cloud.primary.net

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.Utils
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 网络服务基类
 */
abstract class BaseNetwork(
    private val baseUrl: String?
) {
    //是否是调试模式
    var isDebug = AppUtils.isAppDebug()
    private var okHttpClient: OkHttpClient? = null

    /**
     * The debug flag is only read when the client is built, so it must be set before the first
     * getRetrofit or getOkHttpClient call.
     */
    constructor(baseUrl: String?, isDebug: Boolean) : this(baseUrl) {
        this.isDebug = isDebug
    }

    fun getRetrofit(): Retrofit? {
        if (baseUrl == null) return null
        // A second instance with the same URL reuses the Retrofit built by the first, including
        // that instance's client and configOkHttp settings.
        var retrofit = retrofitMap[baseUrl]
        if (null == retrofit) {
            retrofit = Retrofit.Builder()
                .apply {
                    baseUrl(baseUrl)
                    client(createOkHttpClient())
                    addConverterFactory(GsonConverterFactory.create())
                }.build()
            retrofitMap[baseUrl] = retrofit
        }
        return retrofit
    }

    private fun createOkHttpClient(): OkHttpClient? {
        if (okHttpClient == null) {
            val retrofitBuilder = OkHttpClient.Builder()
            val cacheFile = if (SDCardUtils.isSDCardEnableByEnvironment()) {
                Utils.getApp().externalCacheDir
            } else {
                Utils.getApp().cacheDir
            }
            // 100 * 1024 * 1024 = 104,857,600 bytes; when no cache directory is available, the
            // client runs without a cache.
            val cache = if (cacheFile != null) Cache(cacheFile, 100 * 1024 * 1024) else null
            retrofitBuilder.cache(cache)
            retrofitBuilder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
            retrofitBuilder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            retrofitBuilder.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)

            // The subclass hook runs before the logging interceptor is added, so its interceptors
            // come earlier in the chain.
            configOkHttp(retrofitBuilder)
            if (isDebug) {
                retrofitBuilder.addInterceptor(
                    HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                )
            }
            okHttpClient = retrofitBuilder.build()
        }
        return okHttpClient
    }

    abstract fun configOkHttp(builder: OkHttpClient.Builder)

    fun <T> create(service: Class<T>?): T {
        // A null service class fails here with a NullPointerException from the non-null assertion.
        return getRetrofit()?.create(service!!)
            ?: throw RuntimeException("Api service is null!")
    }

    fun getOkHttpClient(): OkHttpClient? {
        return okHttpClient ?: createOkHttpClient()
    }

    companion object {
        /**
         * Values are in seconds and are read only when a client is built, so later changes affect
         * only clients created afterwards.
         */
        var CONNECT_TIME_OUT = 30.toLong()
        var READ_TIME_OUT = 30.toLong()
        var WRITE_TIME_OUT = 30.toLong()
        var retrofitMap: ConcurrentHashMap<String, Retrofit> = ConcurrentHashMap()
    }
}
