/*
 * Holds the app-wide Retrofit, built by init from a base URL and a TokenClient, and hands out
 * service interfaces. instance throws until init has run, and a later init replaces it. imageCode
 * reads or creates the SESSION cookie in the client's jar, so the captcha address and the API
 * calls share one session.
 */
package com.welberel.hlj.net

import com.welberel.hlj.net.client.TokenClient
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID

/**
 * The one Retrofit of the app, built by [init] at start-up with the API base URL and the HTTP
 * client.
 */
class RetrofitInstance private constructor(val baseUrl: String, client: TokenClient) {

    val okHttpClient: OkHttpClient = client.build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /**
     * Address of the captcha image. The image is loaded outside OkHttp, so the session of the
     * cookie jar goes in the query; the server checks the typed code against that session.
     */
    fun imageCode(): String {
        val url = baseUrl.toHttpUrl()
        val jar = okHttpClient.cookieJar
        // Reuses the SESSION cookie the jar holds for the base URL; only when none exists is a
        // random 32-hex id made and saved, so later API calls send the same session.
        val session = jar.loadForRequest(url).firstOrNull { it.name == SESSION }?.value
            ?: UUID.randomUUID().toString().replace("-", "").also {
                jar.saveFromResponse(
                    url, listOf(Cookie.Builder().name(SESSION).value(it).hostOnlyDomain(url.host).path("/").build())
                )
            }
        // Retrofit requires baseUrl to end in a slash, so plain concatenation forms the path; the
        // t timestamp makes each address distinct, so a cached image is not reused.
        return "${baseUrl}culture/prov/getImgCode?session=$session&t=${System.currentTimeMillis()}"
    }

    companion object {
        private const val SESSION = "SESSION"

        private var current: RetrofitInstance? = null

        val instance: RetrofitInstance
            /**
             * Throws until init has run.
             */
            @JvmName("instance") get() = current ?: throw IllegalStateException("RetrofitInstance.init has not run")

        fun getInstance(): RetrofitInstance = instance

        fun init(baseUrl: String, client: TokenClient) {
            current = RetrofitInstance(baseUrl, client)
        }
    }
}
