// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The calls of the culture stations tab (stations/StationsApi): statistics, the province site and
 * the city sites. Its page-visit log goes to the same path as the home tab's ([HomeRoutes]).
 *
 * Table [STATIONS]: one row per site, "level" PROV, CITY or COUNTY; city and county rows name their
 * city in "cityId"; "opened" says whether the site's hall is open; the counts newsNum, venueNum,
 * activityNum, trainNum, resourceNum and signUpNum are the site's own. Whether the user follows a
 * site comes from [CommonRoutes.ATTENTIONS] (sourceId = siteId).
 */
object StationsRoutes : Routes {

    const val STATIONS = "stationSites"

    override fun register(server: StandInServer) {
        server.post("culture/prov/indexService/getCityVenuData") { statistics(server, it) }
        server.post("culture/prov/indexService/getIndexSiteInfo") { siteInfo(server, it) }
        server.post("culture/prov/indexService/getCityVenuList") { cityList(server) }
    }

    /** StatisticsDataBean over every site (level PROV) or over the sites of the city cityId (CITY). */
    private fun statistics(server: StandInServer, req: Req): Reply {
        val level = req.param("level")?.takeIf { it.isNotBlank() } ?: "PROV"
        val sites = when (level) {
            "PROV" -> server.store.all(STATIONS)
            "CITY" -> {
                val cityId = req.required("cityId")
                server.store.find(STATIONS) { it.str("cityId") == cityId }.ifEmpty { throw ApiError(404, "城市不存在") }
            }
            else -> throw ApiError(400, "未知级别 $level")
        }
        fun opened(level: String) = sites.count { it.str("level") == level && it.str("opened") == "true" }
        val bean = jsonOf(
            "totalNum" to sites.size,
            "provHall" to opened("PROV"),
            "cityHall" to opened("CITY"),
            "countyHall" to opened("COUNTY"),
            "totalHall" to opened("CITY") + opened("COUNTY"),
            "venueNum" to sum(sites, "venueNum"),
            "newsNum" to sum(sites, "newsNum"),
            "activityNum" to sum(sites, "activityNum"),
            "trainNum" to sum(sites, "trainNum"),
            "resourceSum" to sum(sites, "resourceNum").toString(),
            "resSum" to sum(sites, "signUpNum").toString(),
        )
        return Reply.ok(bean)
    }

    /** ProvinceVenueBean: the site webSiteId (the province site by default) under "map". */
    private fun siteInfo(server: StandInServer, req: Req): Reply {
        val store = server.store
        val siteId = req.param("webSiteId")?.takeIf { it.isNotBlank() }
        val site = (if (siteId == null) store.first(STATIONS) { it.str("level") == "PROV" }
        else store.first(STATIONS) { it.str("siteId") == siteId }) ?: throw ApiError(404, "站点不存在")
        val userId = req.param("userId") ?: "0"
        val map = jsonOf(
            "isAttention" to store.isFollowing(userId, site.str("siteId") ?: ""),
            "siteName" to site.str("siteName"),
            "h5Link" to site.str("h5Link"),
            "siteThumbnailPath" to site.str("siteThumbnailPath"),
            "venueCount" to int(site, "venueNum"),
            "activityCount" to int(site, "activityNum"),
            "resourceCount" to int(site, "resourceNum"),
            "richtextCount" to int(site, "newsNum"),
            "courseCount" to int(site, "trainNum"),
        )
        return Reply.ok(jsonOf("map" to map))
    }

    /** CityVenueBean per city site, by "sort": counts over the city's own and its county sites. */
    private fun cityList(server: StandInServer): Reply {
        val store = server.store
        val cities = sortBy(store.find(STATIONS) { it.str("level") == "CITY" }, "sort")
        val list = JsonArray()
        for (city in cities) {
            val sites = store.find(STATIONS) { it.str("cityId") == city.str("cityId") }
            list.add(
                jsonOf(
                    "cityId" to city.str("cityId"),
                    "siteId" to city.str("siteId"),
                    "areaName" to city.str("areaName"),
                    "cityImgPath" to city.str("cityImgPath"),
                    "totalNum" to sites.size,
                    "venueNum" to sites.count { it.str("opened") == "true" },
                    "resSize" to sum(sites, "resourceNum"),
                    "newsNum" to sum(sites, "newsNum"),
                    "trainNum" to sum(sites, "trainNum"),
                    "activityNum" to sum(sites, "activityNum"),
                )
            )
        }
        return Reply.ok(list)
    }

    private fun int(row: JsonObject, field: String): Int = row.str(field)?.toIntOrNull() ?: 0

    private fun sum(rows: List<JsonObject>, field: String): Int = rows.sumOf { int(it, field) }
}
