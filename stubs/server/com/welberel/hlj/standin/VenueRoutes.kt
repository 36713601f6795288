// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonObject

/**
 * The calls of the venue channel (venue/VenueApi): detail, places, recommendations, the filtered
 * and paged list and the map's list grouped by city. The city list is the activity
 * channel's ([ActivityRoutes.CITIES], same path).
 *
 * Tables: [VENUES] (VenueBean fields plus resContent, cityId, channelClassifyId and bookable "Y"/"N")
 * and [PLACES] (rooms of a venue: PlaceBean fields plus venueId). The types are rows of
 * [CommonRoutes.CLASSIFIES] with channelCode [CHANNEL], served there. Views as in
 * [ActivityRoutes.views].
 */
object VenueRoutes : Routes {

    const val VENUES = "venues"
    const val PLACES = "venuePlaces"
    const val CHANNEL = "CHANNEL_VENUE"

    override fun register(server: StandInServer) {
        server.store.recordTables += listOf(PLACES)

        server.post("culture/prov/venueService/getVenueById") { detail(server, it) }
        server.post("culture/prov/venueService/getVenueUnitList") { req ->
            val venueId = req.required("venueId")
            Reply.ok(jsonOf("curPageData" to ActivityRoutes.array(server.store.match(PLACES, "venueId" to venueId))))
        }
        server.post("culture/prov/resService/getResRecommendList", claims = { venue(server, it.param("resId")) != null }) { req ->
            val resId = req.required("resId")
            val rows = server.store.find(VENUES) { it.str("resId") != resId }.take(req.int("showNum", 6))
            Reply.ok(rows.map { bean(server.store, it) })
        }
        server.post("culture/prov/resourcePageService/getResourcePage", claims = { it.param("channelCode") == CHANNEL }) { req ->
            Reply.ok(req.page(filtered(server, req).map { bean(server.store, it) }))
        }
        server.post("culture/prov/venueService/getMapVenueList") { mapList(server, it) }
    }

    private fun venue(server: StandInServer, resId: String?): JsonObject? =
        server.store.first(VENUES) { resId != null && it.str("resId") == resId }

    /** A VenueBean of [row]. */
    private fun bean(store: Store, row: JsonObject): JsonObject {
        val bean = jsonOf("views" to ActivityRoutes.views(store, row).toString())
        listOf("resId", "resName", "resType", "address", "phone", "introduction", "resourcePath", "openTime", "pubTime", "h5Link", "isExternal")
            .forEach { bean.addProperty(it, row.str(it)) }
        listOf("latitude", "longitude").forEach { if (row.has(it)) bean.add(it, row.get(it)) }
        return bean
    }

    /** VenueDetailTotalBean; the view is counted, and the counts and flags are the user's. */
    private fun detail(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val row = venue(server, resId) ?: throw ApiError(404, "场馆不存在")
        val store = server.store
        return store.viewedDetail(req, resId, row) {
            row.deepCopy().apply { addProperty("views", ActivityRoutes.views(store, row).toString()) }
        }
    }

    /** Venues filtered by city, type, bookable and keyWord (in the name), in the order of sortType. */
    private fun filtered(server: StandInServer, req: Req): List<JsonObject> {
        val keyWord = req.param("keyWord")?.trim().orEmpty()
        val rows = server.store.find(VENUES) { row ->
            listOf("cityId" to "cityId", "channelClassifyId" to "channelClassifyId", "bookAble" to "bookable").all { (param, field) ->
                req.param(param).isNullOrBlank() || row.str(field) == req.param(param)
            } && (row.str("resName") ?: "").contains(keyWord)
        }
        return ActivityRoutes.sorted(server.store, rows, req.param("sortType"))
    }

    /** CityVenueListBean: the venues found, grouped by their city in the order of the city list. */
    private fun mapList(server: StandInServer, req: Req): Reply {
        val venues = filtered(server, req)
        val groups = server.store.all(ActivityRoutes.CITIES).mapNotNull { city ->
            val inCity = venues.filter { it.str("cityId") == city.str("areaCode") }
            if (inCity.isEmpty()) null else jsonOf(
                "cityName" to city.str("areaName"),
                "areaCode" to city.str("areaCode"),
                "areaName" to city.str("areaName"),
                "venueList" to inCity.map { bean(server.store, it) },
            )
        }
        return Reply.ok(jsonOf("entity" to groups))
    }
}
