// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The calls of the MOOC package (muke/MukeApi): the course and teacher pages of the MOOC and
 * online-training channels, course details with chapters, recommendations, sign-up and study
 * records.
 *
 * Tables: [COURSES] (MOOC courses, resType MOOCTRAIN, and trainings, ONLINETRAIN; "tagNames" is a
 * list, "resStatus" 0 recorded / 1 live), [TEACHERS], [CHAPTERS] (by "courseId"), and the records
 * [SIGN_UPS], [STUDY_RECORDS]; the channels' classifies and tags are [CommonRoutes]'. Views are the
 * seed's "views" plus the plays posted; likes, collects, shares and follows come from
 * [CommonRoutes]' records.
 */
object MukeRoutes : Routes {

    const val COURSES = "mukeCourses"
    const val TEACHERS = "mukeTeachers"
    const val CHAPTERS = "mukeChapters"
    const val SIGN_UPS = "signUps"
    const val STUDY_RECORDS = "studyRecords"

    private val CHANNELS = setOf("CHANNEL_MOOCTRAIN", "CHANNEL_ONLINETRAIN")

    override fun register(server: StandInServer) {
        server.store.recordTables += listOf(SIGN_UPS, STUDY_RECORDS)
        CommonRoutes.sharePages.putIfAbsent("MOOCTRAIN", "pages/lessonTrain/lessonDetail?resId=")
        CommonRoutes.sharePages.putIfAbsent("ONLINETRAIN", "pages/onlineTrain/onlineTrainCourseDetail?resId=")

        server.post("culture/prov/resourcePageService/getResourcePage", claims = { it.param("channelCode") in CHANNELS }) {
            page(server, it)
        }
        server.post("culture/prov/resourceDetailService/getResDetialByResId", claims = { isCourse(server, it) }) { detail(server, it) }
        server.post("culture/prov/resService/getResRecommendList", claims = { isCourse(server, it) }) { recommend(server, it) }
        server.post("culture/prov/courseService/signUptoLearn") { signUp(server, it) }
        server.post("culture/prov/courseService/courseStudyRecord") { studyRecord(server, it) }
    }

    /**
     * ClassTeachListBean: teachers for resType TEACHER, else the courses of the channel, filtered by
     * classify, tag and live status, sorted by sortType (1 most viewed or followed, 2 newest).
     */
    private fun page(server: StandInServer, req: Req): Reply {
        val store = server.store
        val userId = req.param("userId") ?: "0"
        val channel = req.required("channelCode")
        val teachers = req.param("resType") == "TEACHER"
        fun given(name: String) = req.param(name)?.takeIf { it.isNotBlank() }
        val classify = given("channelClassifyId")
        val tag = given("queryTagName")
        val status = given("queryResStatus")
        val rows = store.find(if (teachers) TEACHERS else COURSES) { row ->
            row.str("channelCode") == channel &&
                (classify == null || row.str("channelClassifyId") == classify) &&
                (tag == null || row.getAsJsonArray("tagNames")?.any { it.asString == tag } == true) &&
                (status == null || row.str("resStatus") == status)
        }
        val beans = rows.map { if (teachers) teacherBean(store, it, userId) else courseBean(store, it) }
        val sorted = when (req.param("sortType")) {
            "1" -> beans.sortedByDescending { (it.str(if (teachers) "fansNum" else "views") ?: "0").toInt() }
            "2" -> sortBy(beans, "pubTime", descending = true)
            else -> beans
        }
        return Reply.ok(req.page(sorted))
    }

    private fun courseBean(store: Store, row: JsonObject): JsonObject {
        val resId = row.str("resId") ?: ""
        return jsonOf(
            "resId" to resId,
            "resName" to row.str("resName"),
            "resType" to row.str("resType"),
            "startTime" to row.str("startTime"),
            "pubTime" to row.str("pubTime"),
            "teacherName" to row.str("teacherName"),
            "resourcePath" to row.str("resourcePath"),
            "views" to views(store, row).toString(),
            "bookNum" to store.count(SIGN_UPS) { it.str("courseId") == resId }.toString(),
            "chapterNum" to store.count(CHAPTERS) { it.str("courseId") == resId }.toString(),
            "likes" to store.countAction(resId, "LIKE").toString(),
            "h5Link" to row.str("h5Link"),
            "isExternal" to row.str("isExternal"),
        )
    }

    /** A teacher's likes are those of the teacher's courses; the fans are the followers. */
    private fun teacherBean(store: Store, row: JsonObject, userId: String): JsonObject {
        val resId = row.str("resId") ?: ""
        val likes = store.find(COURSES) { it.str("teacherId") == resId }
            .sumOf { store.countAction(it.str("resId") ?: "", "LIKE") }
        return jsonOf(
            "resId" to resId,
            "resName" to row.str("resName"),
            "resType" to row.str("resType"),
            "pubTime" to row.str("pubTime"),
            "teacherName" to row.str("teacherName"),
            "teacherDesc" to row.str("teacherDesc"),
            "resourcePath" to row.str("resourcePath"),
            "views" to row.str("views"),
            "likes" to likes.toString(),
            "fansNum" to store.count(CommonRoutes.ATTENTIONS) { it.str("sourceId") == resId }.toString(),
            "isAttenion" to if (store.isFollowing(userId, resId)) "1" else "0",
            "h5Link" to row.str("h5Link"),
            "isExternal" to row.str("isExternal"),
        )
    }

    /** CourseDetailBean with the user's flags, the counts and the chapters with the user's study ends. */
    private fun detail(server: StandInServer, req: Req): Reply {
        val store = server.store
        val resId = req.required("resId")
        val userId = req.param("userId") ?: "0"
        val row = store.first(COURSES) { it.str("resId") == resId } ?: throw ApiError(404, "课程不存在")
        val teacherId = row.str("teacherId") ?: ""
        val teacher = store.first(TEACHERS) { it.str("resId") == teacherId }
        val chapters = store.find(CHAPTERS) { it.str("courseId") == resId }.map { chapter ->
            val record = store.first(STUDY_RECORDS) {
                it.str("userId") == userId && it.str("courseDetailId") == chapter.str("courseDetailId")
            }
            chapter.deepCopy().apply { addProperty("studyendtime", record?.str("endTime")) }
        }
        fun flag(on: Boolean) = if (on) "1" else "0"
        val bean = jsonOf(
            "resId" to resId,
            "resType" to row.str("resType"),
            "resName" to row.str("resName"),
            "resourcePath" to row.str("resourcePath"),
            "introduction" to row.str("introduction"),
            "resContent" to row.str("resContent"),
            "pubTime" to row.str("pubTime"),
            "views" to views(store, row).toString(),
            "likes" to store.countAction(resId, "LIKE").toString(),
            "collects" to store.countAction(resId, "COLLECT").toString(),
            "shares" to store.countAction(resId, "SHARE").toString(),
            "isPraise" to flag(store.hasAction(userId, resId, "LIKE")),
            "isCollect" to flag(store.hasAction(userId, resId, "COLLECT")),
            "isSignUp" to flag(store.first(SIGN_UPS) { it.str("userId") == userId && it.str("courseId") == resId } != null),
            "isAttenion" to flag(store.isFollowing(userId, teacherId)),
            "paper1Id" to row.str("paper1Id"),
            "paper2Id" to row.str("paper2Id"),
            "bookState" to row.str("bookState"),
            "teacherId" to teacherId,
            "teacherName" to row.str("teacherName"),
            "teacherDesc" to teacher?.str("teacherDesc"),
            "teacherImg" to teacher?.str("resourcePath"),
            "resDetial" to JsonArray().apply { chapters.forEach { add(it) } },
        )
        return Reply.ok(bean)
    }

    /** RecommendBean list: the most viewed other courses of the same channel, showNum of them. */
    private fun recommend(server: StandInServer, req: Req): Reply {
        val store = server.store
        val resId = req.required("resId")
        val row = store.first(COURSES) { it.str("resId") == resId } ?: return Reply.ok(JsonArray())
        val others = store.find(COURSES) { it.str("channelCode") == row.str("channelCode") && it.str("resId") != resId }
            .sortedByDescending { views(store, it) }
            .take(req.int("showNum", 6))
        return Reply.ok(others.map {
            jsonOf(
                "resId" to it.str("resId"),
                "resName" to it.str("resName"),
                "resType" to it.str("resType"),
                "resourcePath" to it.str("resourcePath"),
                "views" to views(store, it).toString(),
                "teacherName" to it.str("teacherName"),
                "chapterNum" to store.count(CHAPTERS) { c -> c.str("courseId") == it.str("resId") }.toString(),
                "startTime" to it.str("startTime"),
                "h5Link" to it.str("h5Link"),
                "isExternal" to it.str("isExternal"),
            )
        })
    }

    /** FunBean: code 200 once the user is signed up for the course (again or for the first time). */
    private fun signUp(server: StandInServer, req: Req): Reply {
        val store = server.store
        val courseId = req.required("courseId")
        val userId = req.param("userId") ?: "0"
        if (store.user(userId) == null) return Reply.ok(funBean("401", "请先登录"))
        if (store.first(COURSES) { it.str("resId") == courseId } == null) throw ApiError(404, "课程不存在")
        synchronized(store) {
            val done = store.first(SIGN_UPS) { it.str("userId") == userId && it.str("courseId") == courseId } != null
            if (!done) store.insert(SIGN_UPS, jsonOf("userId" to userId, "courseId" to courseId, "createTime" to now()))
            return Reply.ok(funBean("200", if (done) "已报名" else "报名成功"))
        }
    }

    /** Keeps the user's latest end time (seconds) and ratio of a chapter. */
    private fun studyRecord(server: StandInServer, req: Req): Reply {
        val store = server.store
        val userId = req.param("userId") ?: "0"
        if (store.user(userId) == null) throw ApiError(401, "请先登录")
        val courseId = req.required("courseId")
        val chapterId = req.required("courseDetailId")
        val endTime = req.required("endTime")
        val ratio = req.param("studyRatio") ?: "0"
        synchronized(store) {
            val mine: (JsonObject) -> Boolean = { it.str("userId") == userId && it.str("courseDetailId") == chapterId }
            val changed = store.update(STUDY_RECORDS, mine) {
                it.addProperty("endTime", endTime)
                it.addProperty("studyRatio", ratio)
                it.addProperty("updateTime", now())
            }
            if (changed == 0) {
                store.insert(STUDY_RECORDS, jsonOf("userId" to userId, "courseId" to courseId, "courseDetailId" to chapterId,
                    "endTime" to endTime, "studyRatio" to ratio, "updateTime" to now()))
            }
        }
        return Reply.ok(funBean("200", "记录成功"))
    }

    private fun isCourse(server: StandInServer, req: Req): Boolean =
        server.store.first(COURSES) { it.str("resId") == req.param("resId") } != null

    private fun views(store: Store, row: JsonObject): Int =
        (row.str("views")?.toIntOrNull() ?: 0) + store.plays(row.str("resId") ?: "")

    private fun funBean(code: String, msg: String): JsonObject = jsonOf("code" to code, "msg" to msg, "num" to null)
}
