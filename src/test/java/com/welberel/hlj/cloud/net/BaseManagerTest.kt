/*
 * Checks how BaseManager.request turns responses into ExtData. A successful envelope yields the
 * model through left(). A non-200 envelope status, an HTTP error, or a missing model yields a
 * Right holding a status and a message. Services come from getService and are answered by the test
 * server, and Probe adds two paths that the app's own APIs lack.
 */
package com.welberel.hlj.cloud.net

import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.manager.BaseManager
import com.welberel.hlj.standin.Reply
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.http.GET

class BaseManagerTest : AppTest() {

    /**
     * Paths for the failure cases: one the server has no route for, and one it is told to answer
     * with an empty model.
     */
    interface Probe {
        @GET("culture/prov/noSuchService")
        fun missing(): Call<BaseDataBean<Any>>

        @GET("test/emptyModel")
        fun empty(): Call<BaseDataBean<Any>>
    }

    private val manager = BaseManager()

    @Test
    fun successGivesTheModel() {
        val result = runBlocking { manager.request(manager.getService(CommonApi::class.java).ossConfig()) }
        // A non-empty key id shows that the OSS config model was parsed from the envelope.
        assertTrue(result.left()!!.accessKeyId.isNotEmpty())
    }

    @Test
    fun failuresGiveTheStatusAndMessage() {
        // A 200 reply whose model is null, for the probe's emptyModel path.
        server.get("test/emptyModel") { Reply.ok(null) }
        val api = manager.getService(CommonApi::class.java)
        val probe = manager.getService(Probe::class.java)
        runBlocking {
            // a status other than 200 in the envelope: liking while signed out
            val refused = manager.request(api.sureFun("0", "VIDEO", "LIKE", "v1", "")) as ExtData.Right
            assertEquals(401, refused.value.status)
            assertEquals("请先登录", refused.value.msg)
            // an HTTP error
            assertEquals(404, (manager.request(probe.missing()) as ExtData.Right).value.status)
            // status 200 with no model
            assertEquals("返回数据为空", (manager.request(probe.empty()) as ExtData.Right).value.msg)
        }
    }
}
