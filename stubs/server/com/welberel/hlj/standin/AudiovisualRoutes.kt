// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The calls of the audio-visual package (audiovisual/AudiovisualApi): the pages of the video and
 * audio channels, video details with a collection's episodes, audio details, an album's tracks
 * and recommendations.
 *
 * Tables: [VIDEOS] (resType VIDEO, or VIDEOCOLL with [EPISODES] by "collId"), [AUDIOS] (AUDIO, or
 * AUDIOCOLL with [TRACKS] by "albumId", ordered by "sort"); the channels' classifies are
 * [CommonRoutes]'. Views are the seed's "views" plus the plays posted; likes, collects and shares
 * come from [CommonRoutes]' records.
 */
object AudiovisualRoutes : Routes {

    const val VIDEOS = "avVideos"
    const val EPISODES = "avEpisodes"
    const val AUDIOS = "avAudios"
    const val TRACKS = "avTracks"

    private val CHANNELS = mapOf("CHANNEL_SPACE_VIDEO" to VIDEOS, "CHANNEL_SPACE_AUDIO" to AUDIOS)

    override fun register(server: StandInServer) {
        CommonRoutes.sharePages.putIfAbsent("VIDEOCOLL", "pages/AVSpace/AVSpaceVideoDetail?resId=")
        CommonRoutes.sharePages.putIfAbsent("AUDIOCOLL", "pages/AVSpace/AVSpaceAudeoDetail?resId=")
        val store = server.store

        server.post("culture/prov/resourcePageService/getResourcePage", claims = { it.param("channelCode") in CHANNELS }) {
            page(store, it)
        }
        server.post("culture/prov/resService/getResRecommendList", claims = { item(store, it.param("resId")) != null }) {
            recommend(store, it)
        }
        server.post("culture/prov/videoService/getVideoListById") { videoDetail(store, it) }
        server.post("culture/prov/audioService/getAudioListById") { audioDetail(store, it) }
        server.post("culture/prov/audioService/getAudioList") { tracks(store, it) }
    }

    /**
     * VisualSpaceBean: the channel's items, by classify, sorted by sortType (1 most viewed, 2
     * newest, else the seed's order).
     */
    private fun page(store: Store, req: Req): Reply {
        val classify = req.param("channelClassifyId")?.takeIf { it.isNotBlank() }
        val rows = store.find(CHANNELS.getValue(req.required("channelCode"))) {
            classify == null || it.str("channelClassifyId") == classify
        }
        val sorted = when (req.param("sortType")) {
            "1" -> rows.sortedByDescending { views(store, it) }
            "2" -> sortBy(rows, "pubTime", descending = true)
            else -> rows
        }
        return Reply.ok(req.page(sorted.map { card(store, it) }))
    }

    /** VisualDetailBean: the video with the user's flags, the counts and a collection's episodes. */
    private fun videoDetail(store: Store, req: Req): Reply {
        val resId = req.required("resId")
        val row = store.first(VIDEOS) { it.str("resId") == resId } ?: throw ApiError(404, "视频不存在")
        val episodes = JsonArray()
        store.find(EPISODES) { it.str("collId") == resId }
            .sortedBy { it.str("sort")?.toIntOrNull() ?: 0 }
            .forEach { episodes.add(fields(it, "resId", "resName", "resType", "rawSource", "duration")) }
        val entity = detail(store, row, req).apply {
            addProperty("rawSource", row.str("rawSource"))
            add("videoList", episodes)
        }
        return Reply.ok(jsonOf("entity" to entity))
    }

    /** BaseEntityBean of AudioDetailBean: the audio or album, with the user's flags and the counts. */
    private fun audioDetail(store: Store, req: Req): Reply {
        val resId = req.required("resId")
        val row = store.first(AUDIOS) { it.str("resId") == resId } ?: throw ApiError(404, "音频不存在")
        val entity = detail(store, row, req).apply { addProperty("sourceUrl", row.str("sourceUrl")) }
        return Reply.ok(jsonOf("entity" to entity))
    }

    /** PagedBean of AudioDetailBean: an album's tracks, first to last for orderBy 1, else last first. */
    private fun tracks(store: Store, req: Req): Reply {
        val albumId = req.required("resId")
        val rows = store.find(TRACKS) { it.str("albumId") == albumId }.sortedBy { it.str("sort")?.toIntOrNull() ?: 0 }
        val ordered = if (req.param("orderBy") == "1") rows else rows.asReversed()
        return Reply.ok(req.page(ordered.map { detail(store, it, req).apply { addProperty("sourceUrl", it.str("sourceUrl")) } }))
    }

    /**
     * Recommendations (RecommendBean, AudioRecommendBean): the most viewed other items of the same
     * channel, showNum of them.
     */
    private fun recommend(store: Store, req: Req): Reply {
        val resId = req.required("resId")
        val table = if (store.first(VIDEOS) { it.str("resId") == resId } != null) VIDEOS else AUDIOS
        val others = store.find(table) { it.str("resId") != resId }
            .sortedByDescending { views(store, it) }
            .take(req.int("showNum", 6))
        return Reply.ok(others.map { card(store, it).apply { addProperty("h5ResourcePath", it.str("resourcePath")) } })
    }

    /** AudioVideoBean / RecommendBean fields of an item. */
    private fun card(store: Store, row: JsonObject): JsonObject =
        fields(row, "resId", "resName", "resType", "resourcePath", "introduction", "isExternal", "h5Link").apply {
            addProperty("views", views(store, row).toString())
        }

    private fun detail(store: Store, row: JsonObject, req: Req): JsonObject {
        val resId = row.str("resId") ?: ""
        val userId = req.param("userId") ?: "0"
        fun flag(action: String) = if (store.hasAction(userId, resId, action)) "1" else "0"
        return fields(row, "resId", "resName", "resType", "introduction", "resContent", "pubTime", "duration", "resourcePath").apply {
            addProperty("views", views(store, row).toString())
            addProperty("likes", store.countAction(resId, "LIKE").toString())
            addProperty("collects", store.countAction(resId, "COLLECT").toString())
            addProperty("shares", store.countAction(resId, "SHARE").toString())
            addProperty("isPraise", flag("LIKE"))
            addProperty("isCollect", flag("COLLECT"))
        }
    }

    private fun item(store: Store, resId: String?): JsonObject? =
        store.first(VIDEOS) { it.str("resId") == resId } ?: store.first(AUDIOS) { it.str("resId") == resId }

    private fun fields(row: JsonObject, vararg names: String): JsonObject = jsonOf(*names.map { it to row.str(it) }.toTypedArray())

    private fun views(store: Store, row: JsonObject): Int =
        (row.str("views")?.toIntOrNull() ?: 0) + store.plays(row.str("resId") ?: "")
}
