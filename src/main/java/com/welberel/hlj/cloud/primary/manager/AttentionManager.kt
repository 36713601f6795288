/*
 * Sends follow and unfollow requests through CommonApi and turns every outcome into an ExtData
 * with a Left success text or a Right failure text. A Right from request, a null left value or any
 * code other than "1" is thrown as an exception. The catch block then builds the Right text from
 * the exception message, which is empty for the first two cases.
 */
package com.welberel.hlj.cloud.primary.manager

import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.manager.BaseManager

class AttentionManager : BaseManager() {


    private val service = getService(CommonApi::class.java)

    suspend fun attention(id: String, type: String): ExtData<String, String> {
        return try {
            val call = service.attention(id, type)
            val data = request(call)

            if (data.isRight()) throw Exception("")
            val fu = data.left() ?: throw Exception("")

            if (fu.code != "1") throw Exception(fu.msg)

            ExtData.Left("关注成功")
        } catch (e: Exception) {
            e.printStackTrace()
            ExtData.Right("关注失败，${e.message}")
        }


    }

    /**
     * Only cancelling gives type a default, so callers may omit it here but not in attention().
     */
    suspend fun cancelAttention(id: String, type: String = "1"): ExtData<String, String> {
        return try {
            val call = service.cancelAttention(id, type)
            val data = request(call)

            if (data.isRight()) throw Exception("")
            val fu = data.left() ?: throw Exception("")
            if (fu.code != "1") throw Exception(fu.msg)
            ExtData.Left("取消关注成功")
        } catch (e: Exception) {
            e.printStackTrace()
            ExtData.Right("取消关注失败，${e.message}")
        }

    }

}
