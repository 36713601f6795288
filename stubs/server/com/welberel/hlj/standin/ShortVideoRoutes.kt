// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonObject

/**
 * The calls of the short-video package (shortvideo/api/ShortVideoApi and the category list of
 * user/api/OtherApi.queryVideoSort): the feed, my works and my collections, deleting and publishing
 * a video, and a channel's categories.
 *
 * Tables: [VIDEOS] (rows: resId, resName, introduction, rawSource, lowSource, highSource, userId,
 * audioName, pubTime, processStatus "1" under review / "2" approved / "3" rejected, resType,
 * tagId) and [CommonRoutes.TAGS] (channelCode, tagId, tagName). Collect and share counts and the isCollect flag
 * come from the common resLog, the comment count from the common comments.
 */
object ShortVideoRoutes : Routes {

    const val VIDEOS = "shortVideos"

    private const val P = "culture/prov/"

    override fun register(server: StandInServer) {
        server.get(P + "shortVideoService/getShortVideoPage") { feed(server, it) }
        server.post(P + "webRequestService/getShortVideoByUser") { works(server, it) }
        server.post(P + "webRequestService/shortVideoCollect") { collected(server, it) }
        server.post(P + "webRequestService/delShortVideoByUser") { delete(server, it) }
        server.post(P + "shortVideoService/publishShortVideo") { publish(server, it) }
    }

    /** Approved videos, and the caller's own in any state, newest first. */
    private fun feed(server: StandInServer, req: Req): Reply {
        val userId = req.param("userId") ?: "0"
        val rows = server.store.find(VIDEOS) { it.str("processStatus") == "2" || it.str("userId") == userId }
        return Reply.ok(req.page(sortBy(rows, "pubTime", descending = true).map { bean(server, it, userId) }))
    }

    private fun works(server: StandInServer, req: Req): Reply {
        val userId = req.required("userId")
        val rows = sortBy(server.store.match(VIDEOS, "userId" to userId), "pubTime", descending = true)
        return Reply.ok(req.page(rows.map { bean(server, it, userId) }))
    }

    /** The videos the user collected, the latest collected first. */
    private fun collected(server: StandInServer, req: Req): Reply {
        val userId = req.required("userId")
        val logs = server.store.find(CommonRoutes.RES_LOG) { it.str("userId") == userId && it.str("action") == "COLLECT" }
        val rows = sortBy(logs, "createTime", descending = true).mapNotNull { log ->
            server.store.first(VIDEOS) { it.str("resId") == log.str("resId") }
        }
        return Reply.ok(req.page(rows.map { bean(server, it, userId) }))
    }

    /** Only the owner deletes; the answer is a FunBean whose code "200" means deleted. */
    private fun delete(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val userId = req.param("userId") ?: "0"
        if (server.store.user(userId) == null) throw ApiError(401, "请先登录")
        val deleted = server.store.delete(VIDEOS) { it.str("resId") == resId && it.str("userId") == userId }
        val bean = if (deleted > 0) jsonOf("code" to "200", "msg" to "删除成功") else jsonOf("code" to "0", "msg" to "视频不存在")
        return Reply.ok(bean)
    }

    /** A published video waits for review (processStatus "1"); the answer carries its resId. */
    private fun publish(server: StandInServer, req: Req): Reply {
        val userId = req.param("userId") ?: "0"
        if (server.store.user(userId) == null) throw ApiError(401, "请先登录")
        val rawSource = req.required("rawSource")
        val row = jsonOf(
            "resName" to req.required("resName"),
            "introduction" to req.param("introduction").orEmpty(),
            "rawSource" to rawSource,
            "lowSource" to rawSource,
            "highSource" to rawSource,
            "userId" to userId,
            "audioName" to req.param("audioName").orEmpty(),
            "pubTime" to now(),
            "processStatus" to "1",
            "resType" to "SHORTVIDEO",
            "tagId" to req.required("tagId"),
            "duration" to req.param("duration"),
        )
        val video = server.store.insert(VIDEOS, row, "resId")
        return Reply.ok(business("200", "发布成功", video.str("resId")))
    }

    /** A row as the app's ShortVideoBean, seen by [userId]. */
    private fun bean(server: StandInServer, row: JsonObject, userId: String): JsonObject {
        val store = server.store
        val resId = row.str("resId") ?: ""
        val owner = store.user(row.str("userId") ?: "")
        val bean = row.deepCopy()
        bean.addProperty("nickname", owner?.firstStr("nickname", "username"))
        bean.addProperty("avatar", owner?.str("avatar") ?: "")
        bean.addProperty("collects", store.countAction(resId, "COLLECT"))
        bean.addProperty("shares", store.countAction(resId, "SHARE"))
        bean.addProperty("comments", store.count(CommonRoutes.COMMENTS) { it.str("resId") == resId })
        bean.addProperty("isCollect", if (store.hasAction(userId, resId, "COLLECT")) "1" else "0")
        return bean
    }
}
