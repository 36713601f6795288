// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The calls of the home tab and its screens (publisher/HomeApi: banner, modules, search, page-visit
 * log) and the site switcher's area calls of primary/api/CommonApi (cityList, cityNewList,
 * citySiteList, cityChangeNewList).
 *
 * Home tables, one per home section ([BANNERS], [NEWS], [VIDEOS], [LIVES], [COURSES], [TRAINS],
 * [BOOKS], [ACTIVITIES], [VENUES]); search looks through all of them but the banners. Views shown
 * are the seed's "views" plus the VIEW records of [CommonRoutes.RES_LOG].
 *
 * Area tables: [AREAS] (cities have no "parentCode", districts name their city) and [SITES] (culture
 * sites; orgLevel ORG_LEVEL_CITY sites belong to a city, ORG_LEVEL_DISTRICT and ORG_LEVEL_GRASSROOTS
 * ones to a district). A site's page is [StandInServer.h5Base] + [SITE_PAGE] + its siteId.
 *
 * Page visits go to [CommonRoutes.PAGE_LOGS]. Banners and the audiovisual, MOOC, activity and venue
 * sections only point at resources of their channels, so [Store.findResource] skips them.
 */
object HomeRoutes : Routes {

    const val BANNERS = "homeBanners"
    const val NEWS = "homeNews"
    const val VIDEOS = "homeVideos"
    const val LIVES = "homeLives"
    const val COURSES = "homeCourses"
    const val TRAINS = "homeTrains"
    const val BOOKS = "homeBooks"
    const val ACTIVITIES = "homeActivities"
    const val VENUES = "homeVenues"
    const val AREAS = "siteAreas"
    const val SITES = "cultureSites"

    const val CITY_LEVEL = "ORG_LEVEL_CITY"
    const val DISTRICT_LEVEL = "ORG_LEVEL_DISTRICT"
    const val GRASSROOTS_LEVEL = "ORG_LEVEL_GRASSROOTS"
    const val SITE_PAGE = "pages/culturalSon/culturalSon?siteId="

    /** The tables search looks through, in the order results are listed. */
    val SEARCHED = listOf(NEWS, VIDEOS, LIVES, COURSES, TRAINS, BOOKS, ACTIVITIES, VENUES)

    override fun register(server: StandInServer) {
        server.store.recordTables += listOf(BANNERS, VIDEOS, COURSES, ACTIVITIES, VENUES, AREAS, SITES)
        // the H5 detail pages WebViewNewActivity opens
        CommonRoutes.sharePages.putIfAbsent("BOOK", "pages/readBook/readBookDetail?resId=")
        CommonRoutes.sharePages.putIfAbsent("ONLINETRAIN", "pages/onlineTrain/onlineTrainCourseDetail?resId=")
        CommonRoutes.sharePages.putIfAbsent("OPENCLASS", "pages/readBook/classDetail?resId=")

        server.post("culture/prov/indexService/getIndexDate") { banner(server) }
        server.post("culture/prov/indexService/getIndexDate2") { modules(server) }
        server.post("culture/prov/indexService/indexDataThree") { newModules(server) }
        server.post("culture/prov/searchService/getSearchData") { search(server, it) }
        server.post("culture/prov/sysAreaService/getAreaAndSiteInfo") { letters(server) }
        server.post("culture/prov/sysAreaService/getAreaInSiteInfo") { letters(server) }
        server.post("culture/prov/sysAreaService/getSiteInfoByAreaCode") { citySites(server, it) }
        server.post("culture/prov/sysAreaService/getAreaSiteList") { areaSiteList(server, it) }
    }

    /** BannerListBean: the banners by "sort", the news newest first. */
    private fun banner(server: StandInServer): Reply {
        val store = server.store
        val banners = sortBy(store.all(BANNERS), "sort").map {
            pick(it, "resId", "resType", "h5Img", "h5Link", "isExternal")
        }
        val news = sortBy(store.all(NEWS), "createTime", descending = true).map {
            pick(it, "resId", "resName", "h5Img", "createTime")
        }
        return Reply.ok(jsonOf("homeRecommendList" to array(banners), "recommendList" to array(news)))
    }

    /** ModuleListBean: audiovisual, live, MOOC and venue sections, most viewed first where they count views. */
    private fun modules(server: StandInServer): Reply {
        val store = server.store
        val link = listOf("resId", "resName", "resType", "h5Img", "h5Link", "isExternal")
        val videos = byViews(store, VIDEOS).map { withViews(store, it, link) }
        val lives = sortBy(store.all(LIVES), "startTime", descending = true).map {
            withViews(store, it, link + listOf("liveState", "startTime", "endTime"))
        }
        val courses = byViews(store, COURSES).map { withViews(store, it, link) }
        val venues = store.all(VENUES).map { pick(it, *(link + "address").toTypedArray()) }
        return Reply.ok(
            jsonOf(
                "videoList" to array(videos),
                "liveList" to array(lives),
                "courseList" to array(courses),
                "venueList" to array(venues),
            )
        )
    }

    /** ModuleNewListBean: activity posters by "sort", boutique trainings and books. */
    private fun newModules(server: StandInServer): Reply {
        val store = server.store
        val activities = sortBy(store.all(ACTIVITIES), "sort").map {
            pick(it, "resName", "pcImg", "pcLink", "h5Img", "h5Link", "sort", "resDesc")
        }
        val trains = store.all(TRAINS).map {
            pick(it, "resId", "resName", "teacherName", "resType", "h5Img", "h5Link", "isExternal")
        }
        val books = store.all(BOOKS).map { pick(it, "resId", "author", "resType", "h5Img", "h5Link", "isExternal") }
        return Reply.ok(
            jsonOf("activityList" to array(activities), "trainList" to array(trains), "bookList" to array(books))
        )
    }

    /**
     * SearchListBean: the resources whose name or tags contain keyWord (ignoring case), paged by
     * curPage/pageSize (10 by default); allDataCount counts them all.
     */
    private fun search(server: StandInServer, req: Req): Reply {
        val keyWord = req.required("keyWord")
        val store = server.store
        val hits = SEARCHED.flatMap { table ->
            store.find(table) { row ->
                row.str("resId") != null && listOf("resName", "tagName").any {
                    row.str(it)?.contains(keyWord, ignoreCase = true) == true
                }
            }
        }
        val beans = hits.map { row ->
            jsonOf(
                "resId" to row.str("resId"),
                "resName" to row.str("resName"),
                "resType" to row.str("resType"),
                "h5Link" to row.str("h5Link"),
                "isExternal" to row.str("isExternal"),
                "tagName" to row.str("tagName"),
                "resourcePath" to row.firstStr("resourcePath", "h5Img"),
                "views" to views(store, row).toString(),
            )
        }
        return Reply.ok(req.page(beans))
    }

    /** SwitchCityBean: the cities grouped by initial letter, each with all the sites of its area. */
    private fun letters(server: StandInServer): Reply {
        val groups = cities(server.store).groupBy { it.str("initial") ?: "#" }.toSortedMap()
        val letters = groups.map { (initial, cities) ->
            val areaList = cities.map { city ->
                val code = city.str("areaCode")
                val own = server.store.first(SITES) { it.str("areaCode") == code && it.str("orgLevel") == CITY_LEVEL }
                jsonOf(
                    "areaName" to city.str("areaName"),
                    "areaCode" to code,
                    "orgLevel" to CITY_LEVEL,
                    "orgName" to own?.str("orgName"),
                    "sitePublishPath" to own?.let { sitePath(server, it) },
                    "siteInfoList" to array(sitesOfCity(server, code).map { areaBean(server, it) }),
                )
            }
            jsonOf("initial" to initial, "areaList" to array(areaList))
        }
        return Reply.ok(jsonOf("curPageData" to array(letters)))
    }

    /** SiteCityBean: every site of the city cityCode and its districts, city level first. */
    private fun citySites(server: StandInServer, req: Req): Reply {
        val cityCode = req.required("cityCode")
        if (cities(server.store).none { it.str("areaCode") == cityCode }) throw ApiError(404, "城市不存在")
        return Reply.ok(jsonOf("curPageData" to array(sitesOfCity(server, cityCode).map { areaBean(server, it) })))
    }

    /**
     * SwitchNewCityBean: every city with its city-level sites and its districts, each district with
     * its district-level and grassroots sites. A cityCode or areaCode given must exist (the area in
     * that city, when both are given).
     */
    private fun areaSiteList(server: StandInServer, req: Req): Reply {
        val store = server.store
        val cityCode = req.param("cityCode").orEmpty()
        val areaCode = req.param("areaCode").orEmpty()
        val cities = cities(store)
        if (cityCode.isNotEmpty() && cities.none { it.str("areaCode") == cityCode }) throw ApiError(404, "城市不存在")
        if (areaCode.isNotEmpty()) {
            val area = store.first(AREAS) { it.str("areaCode") == areaCode && it.str("parentCode") != null }
            if (area == null || (cityCode.isNotEmpty() && area.str("parentCode") != cityCode)) {
                throw ApiError(404, "区县不存在")
            }
        }
        val list = cities.map { city ->
            val code = city.str("areaCode")
            val districts = districts(store, code).map { district ->
                val districtCode = district.str("areaCode")
                areaFields(district).apply {
                    add("districtSiteList", siteList(server, districtCode, DISTRICT_LEVEL))
                    add("grassrootsSiteList", siteList(server, districtCode, GRASSROOTS_LEVEL))
                }
            }
            areaFields(city).apply {
                add("citySiteList", siteList(server, code, CITY_LEVEL))
                add("districtList", array(districts))
            }
        }
        return Reply.ok(jsonOf("curPageData" to array(list)))
    }

    private fun cities(store: Store): List<JsonObject> =
        sortBy(store.find(AREAS) { it.str("parentCode") == null }, "sort")

    private fun districts(store: Store, cityCode: String?): List<JsonObject> =
        sortBy(store.find(AREAS) { it.str("parentCode") == cityCode }, "sort")

    /** The sites of a city: its own, then those of each of its districts. */
    private fun sitesOfCity(server: StandInServer, cityCode: String?): List<JsonObject> {
        val codes = listOf(cityCode) + districts(server.store, cityCode).map { it.str("areaCode") }
        val sites = server.store.find(SITES) { it.str("areaCode") in codes }
        return sites.sortedBy { if (it.str("orgLevel") == CITY_LEVEL) 0 else 1 }
    }

    private fun siteList(server: StandInServer, areaCode: String?, level: String): JsonArray =
        array(server.store.find(SITES) { it.str("areaCode") == areaCode && it.str("orgLevel") == level }.map {
            jsonOf("orgName" to it.str("orgName"), "sitePublishPath" to sitePath(server, it))
        })

    private fun areaBean(server: StandInServer, site: JsonObject): JsonObject = jsonOf(
        "orgName" to site.str("orgName"),
        "orgLevel" to site.str("orgLevel"),
        "siteName" to site.str("siteName"),
        "sitePublishPath" to sitePath(server, site),
    )

    private fun areaFields(area: JsonObject): JsonObject =
        pick(area, "areaId", "areaCode", "areaName", "initial", "levels", "latitude", "longitude", "sort")

    private fun sitePath(server: StandInServer, site: JsonObject): String =
        server.h5Base + SITE_PAGE + site.str("siteId")

    private fun byViews(store: Store, table: String): List<JsonObject> =
        store.all(table).sortedByDescending { views(store, it) }

    /** The seed's views plus the VIEW records. */
    fun views(store: Store, row: JsonObject): Int {
        val resId = row.str("resId") ?: return row.str("views")?.toIntOrNull() ?: 0
        return (row.str("views")?.toIntOrNull() ?: 0) + store.countAction(resId, "VIEW")
    }

    private fun withViews(store: Store, row: JsonObject, fields: List<String>): JsonObject =
        pick(row, *fields.toTypedArray()).apply { addProperty("views", views(store, row).toString()) }

    /** A copy of [row] with only [fields] (those present). */
    private fun pick(row: JsonObject, vararg fields: String): JsonObject {
        val copy = JsonObject()
        for (field in fields) row.get(field)?.let { copy.add(field, it.deepCopy()) }
        return copy
    }

    private fun array(rows: List<JsonObject>): JsonArray = JsonArray().apply { rows.forEach { add(it) } }
}
