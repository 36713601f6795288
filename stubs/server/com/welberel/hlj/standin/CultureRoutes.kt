// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The calls of the culture live channel (cloud/culture/CultureApi): the recommended lives, the
 * calendar (days with lives, a day's lives), the filtered, sorted and paged list, the detail and
 * the recommendations; the channel's classifies are [CommonRoutes]'.
 *
 * Table [LIVES]: the running days "startDay" / "endDay" count from today, with the clock times
 * "startClock" / "endClock", and become startTime / endTime when the module registers. The live
 * state is worked out from them on each request: "0" before the start (a trailer, intrUrl), "1"
 * until the end (the stream, realtimeUrl), "2" after (the replay, storeUrl). The views shown are
 * the seed's "views" plus the VIEW records of [CommonRoutes.RES_LOG].
 */
object CultureRoutes : Routes {

    const val LIVES = "cultureLives"
    const val CHANNEL = "CHANNEL_LIVE"

    private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    override fun register(server: StandInServer) {
        CommonRoutes.sharePages.putIfAbsent("LIVE", "pages/cloudLive/liveDetail?resId=")
        val store = server.store
        val today = LocalDate.now()
        store.update(LIVES, { it.has("startDay") }) {
            fun day(name: String) = today.plusDays(it.str(name)?.toLongOrNull() ?: 0).format(DAY)
            it.addProperty("startTime", "${day("startDay")} ${it.str("startClock")}")
            it.addProperty("endTime", "${day("endDay")} ${it.str("endClock")}")
        }

        server.post("culture/prov/resService/getRecommendByColumns", claims = { it.param("channelCode") == CHANNEL }) {
            Reply.ok(store.find(LIVES) { it.has("recommendSort") }.sortedBy { it.str("recommendSort")?.toIntOrNull() }.map { card(store, it) })
        }
        server.post("culture/prov/liveService/getLiveMonthDayList") { req ->
            val first = LocalDate.of(req.int("year", today.year), req.int("month", today.monthValue), 1)
            val days = (0 until first.lengthOfMonth()).map { first.plusDays(it.toLong()).format(DAY) }
                .filter { day -> store.count(LIVES) { runsOn(it, day) } > 0 }
            Reply.ok(days.map { jsonOf("day" to it) })
        }
        server.post("culture/prov/liveService/getLiveListByDate") { req ->
            val day = req.required("liveDate")
            Reply.ok(sortBy(store.find(LIVES) { runsOn(it, day) }, "startTime").map { card(store, it) })
        }
        server.post("culture/prov/resourcePageService/getResourcePage", claims = { it.param("channelCode") == CHANNEL }) { req ->
            val classify = req.param("channelClassifyId").orEmpty()
            val status = req.param("queryResStatus").orEmpty()
            val rows = store.find(LIVES) { (classify.isEmpty() || it.str("channelClassifyId") == classify) && (status.isEmpty() || state(it) == status) }
            val sorted = when (req.param("sortType")) {
                "1" -> rows.sortedByDescending { views(store, it) }
                "2" -> sortBy(rows, "pubTime", descending = true)
                else -> rows
            }
            Reply.ok(req.page(sorted.map { card(store, it) }))
        }
        server.post("culture/prov/liveService/getLiveById") { detail(store, it) }
        server.post("culture/prov/resService/getResRecommendList", claims = { req -> live(store, req.param("resId")) != null }) { req ->
            val row = live(store, req.param("resId"))!!
            val others = store.find(LIVES) { it.str("resId") != row.str("resId") }
            val same = others.filter { it.str("channelClassifyId") == row.str("channelClassifyId") }
            Reply.ok((same + (others - same.toSet())).take(req.int("showNum", 6)).map { card(store, it) })
        }
    }

    private fun live(store: Store, resId: String?): JsonObject? = store.first(LIVES) { it.str("resId") == resId }

    /** "0" before the start, "1" until the end, "2" after it. */
    fun state(row: JsonObject): String {
        val now = LocalDateTime.now().format(TIME)
        return when {
            now < row.str("startTime").orEmpty() -> "0"
            now <= row.str("endTime").orEmpty() -> "1"
            else -> "2"
        }
    }

    private fun runsOn(row: JsonObject, day: String): Boolean =
        row.str("startTime").orEmpty().take(10) <= day && day <= row.str("endTime").orEmpty().take(10)

    fun views(store: Store, row: JsonObject): Int =
        (row.str("views")?.toIntOrNull() ?: 0) + store.countAction(row.str("resId").orEmpty(), "VIEW")

    /** CultureLiveBean and CultureDataBean fields of [row]. */
    private fun card(store: Store, row: JsonObject): JsonObject {
        val card = jsonOf(*listOf("resId", "resName", "resType", "resourcePath", "startTime", "pubTime", "intrUrl", "realtimeUrl", "storeUrl", "h5Link", "isExternal")
            .map { it to row.str(it) }.toTypedArray())
        card.addProperty("liveState", state(row))
        card.addProperty("views", views(store, row).toString())
        return card
    }

    /** CultureDetailBean; the view is counted, and the counts and flags are the user's. */
    private fun detail(store: Store, req: Req): Reply {
        val resId = req.required("resId")
        val row = live(store, resId) ?: throw ApiError(404, "直播不存在")
        return store.viewedDetail(req, resId, row) {
            card(store, row).apply {
                listOf("hostOrgs", "helpOrgs", "introduction", "resContent").forEach { addProperty(it, row.str(it)) }
                addProperty("comments", store.count(CommonRoutes.COMMENTS) { it.str("resId") == resId }.toString())
            }
        }
    }
}
