// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The calls of the activity channel (activity/ActivityApi): detail, recommendations, the filtered
 * and paged list, types, cities, the calendar, booking sessions, booking and cancelling.
 *
 * Tables: [ACTIVITIES] (ActivityBean / DetailBean fields plus cityId, channelClassifyId and pubTime;
 * the running days are "startDay" / "endDay", counted from today, with the clock times
 * "startClock" / "endClock"), [CommonRoutes.CLASSIFIES] (the types of this channel and of the venue channel),
 * [CITIES] (the area filter of the venue channel too),
 * [SESSIONS] (bookable sessions of an activity: "day" counted from today, "startClock", "endClock",
 * "places" in all and at most "perOrder" a booking) and [BOOKINGS] (what was booked; a cancelled
 * booking is removed, so its places come back). Days counted from today become dates when the
 * module registers, so the sample activities are always current.
 *
 * A view of a detail is a VIEW record of [CommonRoutes.RES_LOG]; the views shown are the seed's
 * "views" plus those records.
 */
object ActivityRoutes : Routes {

    const val ACTIVITIES = "activities"
    const val CITIES = "activityCities"
    const val SESSIONS = "activitySessions"
    const val BOOKINGS = "activityBookings"
    const val CHANNEL = "CHANNEL_ACTIVITY"

    /** The classifies (channelCode, channelClassifyId, channelClassifyName) of the channels; this module serves the activity and venue ones. */

    /** The booking's QR code image (the booking code drawn), given as ActivityReserveBean.qrCode. */
    const val QR_IMAGE = "culture/prov/orderService/bookQrCode"

    private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    override fun register(server: StandInServer) {
        server.store.recordTables += listOf(CITIES, SESSIONS, BOOKINGS)
        CommonRoutes.sharePages.putIfAbsent("ACTIVITY", "pages/activityMap/activityDetail?resId=")
        datesFromToday(server.store)

        server.post("culture/prov/activityService/getActivityById") { detail(server, it) }
        server.post("culture/prov/resService/getResRecommendList", claims = { isActivity(server, it.param("resId")) }) {
            recommend(server, it)
        }
        server.post("culture/prov/resourcePageService/getResourcePage", claims = { it.param("channelCode") == CHANNEL }) {
            list(server, it)
        }
        server.post("culture/prov/sysAreaService/getCityList") { Reply.ok(jsonOf("curPageData" to array(server.store.all(CITIES)))) }
        server.post("culture/prov/activityService/getActivityMonthDayList") { monthDays(server, it) }
        server.post("culture/prov/activityService/getActivityListByDate") { byDate(server, it) }
        server.post("culture/prov/orderService/activitySession") { sessions(server, it) }
        server.post("culture/prov/orderService/saveActivityBook") { book(server, it) }
        server.post("culture/prov/cancelBookRecordService/cancelBookRecord") { cancel(server, it) }
        server.get(QR_IMAGE) { Reply.bytes("image/png", server.codes.captchaPng(it.required("recordId").takeLast(6))) }
    }

    private fun datesFromToday(store: Store) {
        val today = LocalDate.now()
        fun day(row: JsonObject, name: String) = today.plusDays(row.str(name)?.toLongOrNull() ?: 0).format(DAY)
        store.update(ACTIVITIES, { it.has("startDay") }) {
            it.addProperty("startTime", "${day(it, "startDay")} ${it.str("startClock") ?: "09:00"}")
            it.addProperty("endTime", "${day(it, "endDay")} ${it.str("endClock") ?: "17:00"}")
        }
        store.update(SESSIONS, { it.has("day") }) {
            it.addProperty("activityDate", day(it, "day"))
            it.addProperty("startTime", "${day(it, "day")} ${it.str("startClock")}")
            it.addProperty("endTime", "${day(it, "day")} ${it.str("endClock")}")
        }
    }

    private fun isActivity(server: StandInServer, resId: String?): Boolean =
        resId != null && server.store.first(ACTIVITIES) { it.str("resId") == resId } != null

    private fun activity(server: StandInServer, resId: String): JsonObject =
        server.store.first(ACTIVITIES) { it.str("resId") == resId } ?: throw ApiError(404, "活动不存在")

    /** The seed's views plus the VIEW records. */
    fun views(store: Store, row: JsonObject): Int =
        (row.str("views")?.toIntOrNull() ?: 0) + store.countAction(row.str("resId") ?: "", "VIEW")

    /** An ActivityBean of [row]. */
    private fun bean(store: Store, row: JsonObject): JsonObject = jsonOf(
        "resId" to row.str("resId"),
        "resName" to row.str("resName"),
        "address" to row.str("address"),
        "startTime" to row.str("startTime"),
        "endTime" to row.str("endTime"),
        "resType" to row.str("resType"),
        "isExternal" to row.str("isExternal"),
        "bookable" to row.str("bookable"),
        "h5Link" to row.str("h5Link"),
        "resourcePath" to row.str("resourcePath"),
        "views" to views(store, row).toString(),
    )

    /** ActivityDetailBean; the view is counted, and the counts and flags are the user's. */
    private fun detail(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val row = activity(server, resId)
        val store = server.store
        return store.viewedDetail(req, resId, row) {
            row.deepCopy().apply {
                listOf("startDay", "endDay", "startClock", "endClock").forEach { remove(it) }
                addProperty("views", views(store, row).toString())
            }
        }
    }

    /** Up to showNum other activities, those of the same type first. */
    private fun recommend(server: StandInServer, req: Req): Reply {
        val row = activity(server, req.required("resId"))
        val others = server.store.find(ACTIVITIES) { it.str("resId") != row.str("resId") }
        val sameType = others.filter { it.str("channelClassifyId") == row.str("channelClassifyId") }
        val rows = (sameType + (others - sameType.toSet())).take(req.int("showNum", 6))
        return Reply.ok(rows.map { bean(server.store, it) })
    }

    /** ActivityListBean: filtered by city, type and bookable state, sorted (0 as seeded, 1 by views, 2 newest), paged. */
    private fun list(server: StandInServer, req: Req): Reply {
        val store = server.store
        val rows = store.find(ACTIVITIES) { row ->
            listOf("cityId" to "cityId", "channelClassifyId" to "channelClassifyId", "bookAble" to "bookable").all { (param, field) ->
                req.param(param).isNullOrBlank() || row.str(field) == req.param(param)
            }
        }
        return Reply.ok(req.page(sorted(store, rows, req.param("sortType")).map { bean(store, it) }))
    }

    /** [rows] in the order of sortType: "1" most viewed first, "2" newest first, else as seeded. */
    fun sorted(store: Store, rows: List<JsonObject>, sortType: String?): List<JsonObject> = when (sortType) {
        "1" -> rows.sortedByDescending { views(store, it) }
        "2" -> sortBy(rows, "pubTime", descending = true)
        else -> rows
    }

    /** The days of year-month on which an activity runs, as CalendarDateBean {"day":"yyyy-MM-dd"}. */
    private fun monthDays(server: StandInServer, req: Req): Reply {
        val first = LocalDate.of(req.int("year", LocalDate.now().year), req.int("month", LocalDate.now().monthValue), 1)
        val days = (0 until first.lengthOfMonth()).map { first.plusDays(it.toLong()).format(DAY) }
            .filter { day -> server.store.count(ACTIVITIES) { runsOn(it, day) } > 0 }
        return Reply.ok(days.map { jsonOf("day" to it) })
    }

    private fun byDate(server: StandInServer, req: Req): Reply {
        val day = req.required("activityDate")
        return Reply.ok(server.store.find(ACTIVITIES) { runsOn(it, day) }.map { bean(server.store, it) })
    }

    private fun runsOn(row: JsonObject, day: String): Boolean =
        (row.str("startTime") ?: "").take(10) <= day && day <= (row.str("endTime") ?: "").take(10)

    /** Places of [session] not yet booked. */
    private fun placesLeft(store: Store, session: JsonObject): Int =
        (session.str("places")?.toIntOrNull() ?: 0) -
            store.find(BOOKINGS) { it.str("sessionId") == session.str("sessionId") }.sumOf { it.str("orderNum")?.toIntOrNull() ?: 0 }

    /** ReserveSessionBean: the sessions from today on, with the places left (totalNum) and the most one booking may take (maxNum). */
    private fun sessions(server: StandInServer, req: Req): Reply {
        val activityId = req.required("activityId")
        val row = activity(server, activityId)
        val today = LocalDate.now().format(DAY)
        val store = server.store
        val beans = store.find(SESSIONS) { it.str("activityId") == activityId && (it.str("activityDate") ?: "") >= today }.map {
            val left = placesLeft(store, it)
            jsonOf(
                "activityId" to activityId,
                "sessionId" to it.str("sessionId"),
                "activityDate" to it.str("activityDate"),
                "startTime" to it.str("startTime"),
                "endTime" to it.str("endTime"),
                "totalNum" to left,
                "maxNum" to minOf(left, it.str("perOrder")?.toIntOrNull() ?: left),
                "ticketPurchaseNotice" to (it.str("ticketPurchaseNotice") ?: row.str("ticketPurchaseNotice")),
            )
        }
        return Reply.ok(jsonOf("curPageData" to array(beans)))
    }

    /**
     * Books orderNum places of a session for a signed-in user with the SMS code sent to the phone
     * ("activity" codes). ActivityReserveBean code "200" when booked, "0" (with msg) when the places
     * are not to be had.
     */
    private fun book(server: StandInServer, req: Req): Reply {
        val store = server.store
        val userId = req.param("userId") ?: "0"
        if (store.user(userId) == null) throw ApiError(401, "请先登录")
        val phone = req.required("phone")
        if (!server.checkSms(phone, req.param("msgCode"), req.param("msgType") ?: "activity")) throw ApiError(400, "短信验证码错误")
        val sessionId = req.required("sessionId")
        val contact = req.required("contact")
        val count = req.int("orderNum", 0)
        synchronized(store) {
            val session = store.first(SESSIONS) { it.str("sessionId") == sessionId && it.str("activityId") == req.param("resId") }
                ?: throw ApiError(404, "场次不存在")
            val left = placesLeft(store, session)
            val limit = minOf(left, session.str("perOrder")?.toIntOrNull() ?: left)
            if (count < 1 || count > limit) return Reply.ok(jsonOf("code" to "0", "msg" to "余票不足"))
            val activity = activity(server, session.str("activityId") ?: "")
            val booking = store.insert(BOOKINGS, jsonOf(
                "userId" to userId, "resId" to activity.str("resId"), "sessionId" to sessionId,
                "orderNum" to count.toString(), "linkMan" to contact, "phone" to phone, "createTime" to now(),
            ), "recordId")
            val recordId = booking.str("recordId")
            val host = req.header("Host")?.takeIf { it.isNotBlank() } ?: "127.0.0.1:${server.port}"
            return Reply.ok(jsonOf(
                "code" to "200",
                "msg" to "预约成功",
                "recordId" to recordId,
                "qrCode" to "http://$host/sword/$QR_IMAGE?recordId=$recordId",
                "activityName" to activity.str("resName"),
                "orderNum" to count.toString(),
                "linkMan" to contact,
                "phone" to phone,
                "activityTime" to "${session.str("startTime")} ~ ${session.str("endTime")?.takeLast(5)}",
                "activityPlace" to activity.str("address"),
            ))
        }
    }

    /** FunBean code "1" when the user's booking was cancelled (its places come back), else "0". */
    private fun cancel(server: StandInServer, req: Req): Reply {
        val recordId = req.required("recordId")
        val userId = req.param("userId") ?: "0"
        val removed = server.store.delete(BOOKINGS) { it.str("recordId") == recordId && it.str("userId") == userId }
        return Reply.ok(if (removed > 0) jsonOf("code" to "1", "msg" to "取消预约成功") else jsonOf("code" to "0", "msg" to "预约记录不存在"))
    }

    fun array(rows: List<JsonObject>): JsonArray = JsonArray().apply { rows.forEach { add(it) } }
}

