// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/**
 * The calls of the user package (user/api): sign-in, registration, passwords, the user's profile,
 * counts and comments, dictionaries and regions, volunteers and teams.
 *
 * Users are [CommonRoutes.USERS]. Passwords come RSA-encrypted with a key whose private half nobody
 * has, so this stand-in cannot read them: a sign-in needs a registered user name or phone and a
 * well-formed ciphertext (the stand-in for that check), and a new password's ciphertext is kept as
 * it came. SMS and image codes are checked ([StandInServer.checkSms], [StandInServer.checkCaptcha]).
 *
 * WeChat's side is a plain stand-in too: [WECHAT] maps the codes WeChat's app would hand out to an
 * openId and nickname, and [BINDINGS] links an openId to a user.
 *
 * Tables: [DICTS] (pcode, code, name), [REGIONS] (areaCode, areaName, parentCode), [VOLUNTEERS]
 * (one per user, volunteerType "0" person or "1" team, with VolunteerInfoBean / TeamVolunteerInfoBean
 * fields), [VOLUNTEER_ACTIVITIES], [SIGNUPS] (userId, resId, serviceTime), [SUGGESTIONS] (the
 * complaint channel's entries), [VENUE_BOOKINGS] (userId; the venue booking itself is an H5 page).
 */
object UserRoutes : Routes {

    const val DICTS = "dicts"
    const val REGIONS = "regions"
    const val VOLUNTEERS = "volunteers"
    const val VOLUNTEER_ACTIVITIES = "volunteerActivities"
    const val SIGNUPS = "volunteerSignups"
    const val SUGGESTIONS = "suggestions"
    const val VENUE_BOOKINGS = "venueBookings"
    const val WECHAT = "wechatAccounts"
    const val BINDINGS = "wechatBindings"

    override fun register(server: StandInServer) {
        val store = server.store
        store.recordTables += listOf(DICTS, REGIONS, VOLUNTEERS, SIGNUPS, SUGGESTIONS, VENUE_BOOKINGS, WECHAT, BINDINGS)
        // a comment is deleted by its id (logId); seeded comments get one
        store.update(CommonRoutes.COMMENTS, { it.str("id") == null }) { it.addProperty("id", StandInServer.newId()) }

        server.post("culture/prov/provLoginService/doLogin") { req ->
            val name = req.required("userName")
            val user = store.first(CommonRoutes.USERS) { it.str("username") == name || it.str("phone") == name }
            if (user == null || !isCipher(req.param("passWord"))) Reply.ok(business("1", "用户名或密码错误"))
            else Reply.ok(business("0", "登录成功", userBean(store, user)))
        }
        server.post("culture/prov/provRegisterService/userRegister") { req ->
            if (req.param("msgType") == "msgLogin") smsLogin(server, req) else register(server, req)
        }
        server.post("culture/prov/userService/forgetPassWord") { req ->
            val phone = req.required("mobilephone")
            val type = req.param("msgType") ?: "forgetpwd"
            val user = userByPhone(store, phone)
            when {
                user == null -> Reply.ok(business("1", "该手机号未注册"))
                !server.checkSms(phone, req.param("shortMsg"), type) -> Reply.ok(business("1", "短信验证码错误"))
                !isCipher(req.param("password")) -> Reply.ok(business("1", "密码格式错误"))
                else -> {
                    user.addProperty("passwordCipher", req.param("password"))
                    Reply.ok(business("200", "密码已重置", userBean(store, user)))
                }
            }
        }
        server.post("culture/prov/provLoginService/wxWebLogin") { req ->
            val account = store.first(WECHAT) { it.str("code") == req.required("code") } ?: throw ApiError(400, "微信授权已失效")
            val openId = account.str("openId")
            val user = store.first(BINDINGS) { it.str("openId") == openId }?.let { store.user(it.str("userId") ?: "") }
            Reply.ok(jsonOf(
                "openId" to openId, "nickName" to account.str("nickName"), "isExist" to (user != null),
                "normalUser" to (user?.let { userBean(store, it) } ?: JsonObject()),
            ))
        }

        server.get("culture/prov/webRequestService/getUserInfo") { req -> Reply.ok(userBean(store, signedIn(store, req))) }
        server.get("culture/prov/webRequestService/getCountSize") { req ->
            val userId = signedIn(store, req).str("userId")
            val mine = { table: String -> store.count(table) { it.str("userId") == userId }.toString() }
            Reply.ok(jsonOf("activitySize" to mine(ActivityRoutes.BOOKINGS), "venueSize" to mine(VENUE_BOOKINGS), "courseSize" to mine(MukeRoutes.SIGN_UPS)))
        }
        server.post("culture/prov/webRequestService/setPersonal") { req -> setPersonal(server, req) }
        server.post("culture/prov/userService/updateAvatar") { req ->
            signedIn(store, req).addProperty("avatar", req.required("avatar"))
            Reply.ok("OK", "修改成功")
        }
        server.post("culture/prov/webRequestService/realAuthentication") { req ->
            val user = signedIn(store, req)
            val idCard = req.required("idCard")
            if (!idCard.matches(Regex("\\d{17}[\\dXx]"))) throw ApiError(400, "身份证号格式不正确")
            user.addProperty("realName", req.required("name"))
            user.addProperty("idNum", idCard)
            user.addProperty("idImage1", req.required("imagePath1"))
            user.addProperty("idImage2", req.required("imagePath2"))
            user.addProperty("certified", "1")
            Reply.ok("OK", "提交成功，等待审核")
        }
        server.get("culture/prov/webRequestService/getCommentByUser") { req ->
            val userId = signedIn(store, req).str("userId")
            val rows = sortBy(store.match(CommonRoutes.COMMENTS, "userId" to userId), "createTime", descending = true)
            Reply.ok(req.page(rows.map {
                val res = store.findResource(it.str("resId") ?: "")
                jsonOf("logId" to it.str("id"), "resName" to res?.firstStr("resName", "name", "title"), "comment" to it.str("comment"), "commenttime" to it.str("createTime"))
            }))
        }
        server.post("culture/prov/webRequestService/deleteUserComment") { req ->
            if (store.delete(CommonRoutes.COMMENTS) { it.str("id") == req.required("logId") } == 0) throw ApiError(404, "评论不存在")
            Reply.ok("OK", "删除成功")
        }
        server.post("culture/prov/resService/getRecommendByColumns", claims = { it.param("channelCode") == "CHANNEL_SUGGESTION" }) {
            Reply.ok(store.all(SUGGESTIONS))
        }

        server.get("culture/prov/sysDictService/queryChildByGroup") { req ->
            Reply.ok(store.match(DICTS, "pcode" to req.required("pcode")).map { jsonOf("name" to it.str("name"), "code" to it.str("code")) })
        }
        server.get("culture/prov/sysAreaService/queryRegionData") {
            Reply.ok(jsonOf("curPageData" to regions(store, null), "allDataCount" to store.count(REGIONS).toString()))
        }

        server.get("culture/prov/volunteerService/checkRegisterVolunteer") { req ->
            val row = store.first(VOLUNTEERS) { it.str("userId") == req.required("userId") }
            Reply.ok(if (row == null) business("200", "可以注册") else business("0", if (row.str("volunteerType") == "1") "您已注册志愿团队" else "您已注册志愿者"))
        }
        server.get("culture/prov/volunteerService/pageRes") { req ->
            Reply.ok(req.page(store.match(VOLUNTEERS, "volunteerType" to req.required("volunteerType")).map { volunteerBean(store, it) }))
        }
        server.get("culture/prov/resourcePageService/getResourcePage", claims = { it.param("resType") == "ACTIVITY_TYPE_VOLUNTEER" }) { req ->
            Reply.ok(req.page(store.all(VOLUNTEER_ACTIVITIES)))
        }
        server.get("culture/prov/webRequestService/getVolunteerByUserId") { req ->
            val userId = signedIn(store, req).str("userId")
            Reply.ok(volunteerBean(store, store.first(VOLUNTEERS) { it.str("userId") == userId } ?: throw ApiError(404, "未注册志愿者")))
        }
        server.get("culture/prov/webRequestService/getUserVolunteerActivityList") { req ->
            val userId = signedIn(store, req).str("userId")
            val rows = store.match(SIGNUPS, "userId" to userId).mapNotNull { s ->
                store.first(VOLUNTEER_ACTIVITIES) { it.str("resId") == s.str("resId") }?.deepCopy()?.apply { addProperty("serviceTime", s.str("serviceTime")) }
            }
            Reply.ok(req.page(rows))
        }
        server.post("culture/prov/volunteerService/registerVolunteer") { req -> registerVolunteer(server, req, "0") }
        server.post("culture/prov/volunteerTeamService/registerVolunteerTeam") { req -> registerVolunteer(server, req, "1") }
        server.post("culture/prov/webRequestService/setVolunteerByUserId") { req ->
            val user = signedIn(store, req)
            val row = store.first(VOLUNTEERS) { it.str("userId") == user.str("userId") } ?: throw ApiError(404, "未注册志愿者")
            val phone = req.param("phone") ?: row.str("phone") ?: ""
            if (!server.checkSms(phone, req.param("msgCheckCode"), req.param("msgType"))) return@post Reply.ok(business("0", "短信验证码错误"))
            VOLUNTEER_FIELDS.forEach { f -> req.param(f)?.takeIf { it.isNotBlank() }?.let { row.addProperty(f, it) } }
            Reply.ok(business("1", "修改成功"))
        }
    }

    /** Fields a volunteer or team registration or edit may set. */
    private val VOLUNTEER_FIELDS = listOf(
        "prov", "city", "county", "birthday", "volunteerName", "cardType", "idCard", "sex", "politicalOutlook", "nation",
        "workingCondition", "serviceType", "introduce", "phone", "education", "profilePicture", "idImage1", "idImage2",
        "teamName", "teamType", "address", "teamNum",
    )

    /** The dictionary groups behind the code fields, for their display names. */
    private val DICT_OF = mapOf(
        "serviceType" to "SERVICE_TYPE", "education" to "EDUCATION", "workingCondition" to "WORKING_CONDITION",
        "politicalOutlook" to "POLITICAL_OUTLOOK", "cardType" to "ID_TYPE", "sex" to "GENDER",
    )

    /** A base64 RSA-1024 block, the form Password.encrypt gives. */
    private fun isCipher(text: String?): Boolean =
        runCatching { Base64.getDecoder().decode(text ?: "").size == 128 }.getOrDefault(false)

    private fun userByPhone(store: Store, phone: String): JsonObject? = store.first(CommonRoutes.USERS) { it.str("phone") == phone }

    /** The user of the request's userId; 401 when it names none. */
    private fun signedIn(store: Store, req: Req): JsonObject = store.user(req.param("userId") ?: "0") ?: throw ApiError(401, "请先登录")

    private fun dictName(store: Store, group: String, code: String?): String? =
        store.first(DICTS) { it.str("pcode") == group && it.str("code") == code }?.str("name")

    /** UserInfoBean: the row without its password, gender by name, volunteerType from [VOLUNTEERS]. */
    private fun userBean(store: Store, user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("password")
        remove("passwordCipher")
        addProperty("gender", dictName(store, "GENDER", user.str("gender")) ?: user.str("gender"))
        addProperty("volunteerType", store.first(VOLUNTEERS) { it.str("userId") == user.str("userId") }?.str("volunteerType") ?: "")
    }

    /** A volunteer row with the display names of its codes, sex and region by name, and its service count and hours. */
    private fun volunteerBean(store: Store, row: JsonObject): JsonObject = row.deepCopy().apply {
        DICT_OF.forEach { (field, group) -> addProperty(field + "Name", dictName(store, group, row.str(field))) }
        addProperty("sex", dictName(store, "GENDER", row.str("sex")) ?: row.str("sex"))
        listOf("prov", "city", "county").forEach { f -> addProperty(f, store.first(REGIONS) { it.str("areaCode") == row.str(f) }?.str("areaName") ?: row.str(f)) }
        val signups = store.find(SIGNUPS) { it.str("userId") == row.str("userId") }
        addProperty("serviceNumber", signups.size)
        addProperty("serviceTime", signups.sumOf { it.str("serviceTime")?.toDoubleOrNull() ?: 0.0 }.toString())
        addProperty("resType", if (row.str("volunteerType") == "1") "VOLUNTEER_TEAM" else "VOLUNTEER")
    }

    private fun smsLogin(server: StandInServer, req: Req): Reply {
        val phone = req.required("userName")
        val user = userByPhone(server.store, phone) ?: return Reply.ok(business("1", "该手机号未注册"))
        if (!server.checkSms(phone, req.param("shortCode"), "msgLogin")) return Reply.ok(business("1", "短信验证码错误"))
        return Reply.ok(business("200", "登录成功", userBean(server.store, user)))
    }

    /** A new account for the phone; with an openId (binding a WeChat sign-in) an existing one is bound instead. */
    private fun register(server: StandInServer, req: Req): Reply {
        val store = server.store
        val phone = req.required("userName")
        val openId = req.param("openId")?.takeIf { it.isNotBlank() }
        if (!server.checkCaptcha(req.session, req.param("imageCheckCode"))) return Reply.ok(business("1", "图形验证码错误"))
        if (!server.checkSms(phone, req.param("shortCode"), req.param("msgType"))) return Reply.ok(business("1", "短信验证码错误"))
        var user = userByPhone(store, phone)
        if (user != null && openId == null) return Reply.ok(business("1", "该手机号已注册"))
        if (user == null) {
            if (!isCipher(req.param("passWord"))) return Reply.ok(business("1", "密码格式错误"))
            user = store.insert(CommonRoutes.USERS, jsonOf(
                "username" to phone, "nickname" to "", "phone" to phone, "passwordCipher" to req.param("passWord"), "avatar" to "",
                "userType" to "person", "certified" to "0", "createTime" to now(),
            ), "userId")
        }
        if (openId != null) {
            store.delete(BINDINGS) { it.str("openId") == openId }
            store.insert(BINDINGS, jsonOf("openId" to openId, "userId" to user.str("userId")))
        }
        return Reply.ok(business("200", "注册成功", userBean(store, user)))
    }

    /** The nickname, gender and birthday form, or the phone change form (newPhone with its codes). */
    private fun setPersonal(server: StandInServer, req: Req): Reply {
        val store = server.store
        val user = signedIn(store, req)
        val newPhone = req.param("newPhone")
        if (newPhone != null) {
            if (!server.checkCaptcha(req.session, req.param("imgCheckCode"))) throw ApiError(400, "图形验证码错误")
            if (!server.checkSms(newPhone, req.param("msgCode"), "updatephone")) throw ApiError(400, "短信验证码错误")
            if (userByPhone(store, newPhone) != null) throw ApiError(400, "该手机号已被使用")
            user.addProperty("phone", newPhone)
        }
        for (field in listOf("nickname", "gender", "birthday")) {
            req.param(field)?.takeIf { it.isNotBlank() }?.let { user.addProperty(field, it) }
        }
        return Reply.ok("OK", "修改成功")
    }

    private fun registerVolunteer(server: StandInServer, req: Req, type: String): Reply {
        val store = server.store
        val user = signedIn(store, req)
        val phone = req.required("phone")
        if (store.first(VOLUNTEERS) { it.str("userId") == user.str("userId") } != null) return Reply.ok(business("0", "您已注册"))
        if (!server.checkSms(phone, req.param("msgCheckCode"), req.param("msgType"))) return Reply.ok(business("0", "短信验证码错误"))
        req.required(if (type == "1") "teamName" else "volunteerName")
        val row = jsonOf("userId" to user.str("userId"), "volunteerType" to type, "createTime" to now())
        VOLUNTEER_FIELDS.forEach { f -> req.param(f)?.let { row.addProperty(f, it) } }
        val id = store.insert(VOLUNTEERS, row, if (type == "1") "volunteerTeamId" else "volunteerId").let { it.str("volunteerTeamId") ?: it.str("volunteerId") }
        row.addProperty("volunteerId", id)
        return Reply.ok(business("200", "注册成功", id))
    }

    /** The regions under [parent] (null: the provinces) as RegionBean, each with its children. */
    private fun regions(store: Store, parent: String?): JsonArray = JsonArray().apply {
        store.find(REGIONS) { it.str("parentCode") == parent }.forEach {
            val code = it.str("areaCode")
            val children = regions(store, code)
            add(jsonOf("areaCode" to code, "areaName" to it.str("areaName"), "children" to if (children.size() == 0) null else children))
        }
    }
}
