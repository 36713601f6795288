/*
 * Opens a native screen for a web link: jumpUrl takes the route and query from the URL's fragment,
 * toParams splits the query into a map, and a known route starts its screen through Jumper. The
 * result is true only when a screen was started.
 */
package com.welberel.hlj.cloud.primary.scheme

import com.welberel.hlj.bridge.log.Logger
import com.welberel.hlj.bridge.scheme.Jumper
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object NativeJump {

    /**
     * 多类型跳转[url]
     */
    fun jumpUrl(url: String): Boolean {
        // Strings that OkHttp cannot parse as an http or https URL return false here.
        val httpUrl = url.toHttpUrlOrNull() ?: return false
        val frame = httpUrl.encodedFragment
        //H5路由
        //uat/#/pages/AVSpace/AVSpaceAudeoDetail?imei=123&sign=123
        Logger.v("frame:${frame}")
        //路径
        val intUrls: List<String>? = frame?.split("?") ?: listOf("", "")
        // E.g. fragment "/pages/login/login?a=1" gives path "pages/login/login" and query "a=1".
        // No fragment gives path "", which matches no route.
        val intPath = intUrls?.getOrNull(0)?.removePrefix("/")
        //参数
        val extraParams = intUrls?.getOrNull(1)?.let { toParams(it) } ?: hashMapOf()
        Logger.v("地址:${intPath} 参数:${extraParams}")
        var isHandle: Boolean = false
        when (intPath) {
            "pages/login/login" -> {
                Jumper.startLoginActivity()
                isHandle = true
            }
            "pages/AVSpace/AVSpaceVideoDetail" -> {
                // Without resId nothing opens and false is returned.
                isHandle =
                    extraParams["resId"]?.let {
                        Jumper.startVisualDetailActivity(it)
                        true
                    } ?: false
            }
            "pages/AVSpace/AVSpaceAudeoDetail" -> {
                isHandle =
                    extraParams["resId"]?.let {
                        Jumper.startAudioDetailActivity(it, "AUDIO")
                        true
                    } ?: false
            }
        }
        return isHandle
    }

    /**
     * 将string参数转dict
     */
    private fun toParams(extra: String?): Map<String, String> {
        val dict = HashMap<String, String>()
        extra?.split("&")?.forEach {
            val params = it.split("=")
            // Pieces without exactly one "=" are dropped. Values stay encoded, and a repeated key
            // keeps its last value.
            if (params.size == 2) {
                dict[params[0]] = params[1]
            }
        }
        return dict
    }
}
