/*
 * Lazily creates one shared NetworkApi for the base URL. initNetworkApi must run before the first
 * getInstance, or reading the unset lateinit baseUrl throws.
 */
package com.welberel.hlj.cloud.primary.net

class NetworkApi(url: String) :
    BaseNetwork(url) {
    companion object {


        private lateinit var baseUrl: String

        /**
         * 双重检查锁定模式创建单例
         */
        @Volatile
        private var instance: NetworkApi? = null

        // 提供一个方法来获取NetworkApi实例
        fun getInstance(): NetworkApi {
            return instance ?: synchronized(this) {
                instance ?: NetworkApi(baseUrl).also { instance = it }
            }
        }

        /**
         * Once the instance exists, a new URL does not reach it.
         */
        fun initNetworkApi(url: String) {
            baseUrl = url

        }
    }

    override fun configOkHttp(builder: okhttp3.OkHttpClient.Builder) {

    }
}
