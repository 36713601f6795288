/*
 * Sets a fixed siteId on each outgoing GET query and form-encoded POST body, replacing any siteId
 * the caller supplied.
 */
package com.welberel.hlj.cloud.primary.net

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class ParameterInterceptor:Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Other methods, and POST bodies that are not forms, such as JSON, pass through unchanged.
        when (request.method) {
            "GET" -> {
                val url = request.url.newBuilder().run {
                    // Removing first leaves exactly one siteId, even when the caller added one or
                    // several.
                    removeAllQueryParameters("siteId")
                        .addQueryParameter("siteId","436c636ace5241218f8f5f0eb27cac64")
                        .build()
                }
                request = request.newBuilder().url(url).build()
            }

            "POST" -> {
                if (request.body is FormBody) {
                    val builder = FormBody.Builder()
                    val body = request.body as FormBody
                    // Names and values are copied still encoded, so they are not encoded a second
                    // time.
                    for (i in 0 until body.size) {
                        if (body.encodedName(i) != "siteId") {
                            builder.addEncoded(body.encodedName(i), body.encodedValue(i))
                        }
                    }
                    val formBody = builder.addEncoded("siteId","436c636ace5241218f8f5f0eb27cac64").build()
                    // Only the body is replaced; the URL and headers are kept.
                    request = request.newBuilder().post(formBody).build()
                }
            }
        }
        return chain.proceed(request)
    }
}
