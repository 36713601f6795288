// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The calls of the app's common layer (primary/api/CommonApi, user/api/OtherApi.checkImageCode and
 * the captcha image): likes/collects/shares/views, share info, comments, follows, SMS codes, the
 * image captcha and OSS credentials.
 *
 * Tables: [USERS] (seeded; rows use UserInfoBean's field names: userId, username, nickname, phone,
 * avatar, ..., plus a plain "password" for a login module), [RES_LOG], [COMMENTS], [ATTENTIONS].
 * Other modules read them through the Store helpers below ([user], [countAction], [hasAction],
 * [isFollowing]), e.g. for a detail bean's like count and isPraise flag. Counts come from [RES_LOG]
 * only, so a seed file that wants a resource to start with likes adds rows to [RES_LOG].
 */
object CommonRoutes : Routes {

    const val USERS = "users"
    const val RES_LOG = "resLog"
    const val COMMENTS = "comments"
    const val ATTENTIONS = "attentions"

    /** A channel's classifies (channelCode, channelClassifyId, channelClassifyName) and tags (channelCode, tagId, tagName). */
    const val CLASSIFIES = "channelClassifies"
    const val TAGS = "channelTags"
    const val PLAY_LOGS = "playLogs"
    const val PAGE_LOGS = "accessPageLogs"

    /** Actions a user does once (until cancelled); the others count every time. */
    val ONCE_PER_USER = setOf("LIKE", "COLLECT")
    val ACTIONS = setOf("LIKE", "COLLECT", "SHARE", "VIEW")
    private val ACTION_NAMES = mapOf("LIKE" to "点赞", "COLLECT" to "收藏", "SHARE" to "分享", "VIEW" to "浏览")

    /**
     * The captcha image, a PNG. The app's image loader sends no cookies, so the session comes as the
     * query parameter `session` (RetrofitInstance.imageCode() builds
     * "<base>culture/prov/getImgCode?session=<id>&t=<millis>"); without it the SESSION cookie counts.
     * Each request draws a new code for that session.
     */
    const val CAPTCHA_IMAGE = "culture/prov/getImgCode"

    /**
     * The H5 page of a resource type, ending where the resId is appended; a module adds its types.
     * Types not listed get "pages/index/index?resType=<type>&resId=".
     */
    val sharePages: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap(
        mapOf(
            "AUDIO" to "pages/AVSpace/AVSpaceAudeoDetail?resId=",
            "VIDEO" to "pages/AVSpace/AVSpaceVideoDetail?resId=",
            "RICHTEXT" to "pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=",
            "VENUE" to "pages/venueNav/reserve?resId=",
        )
    )

    override fun register(server: StandInServer) {
        server.store.recordTables += listOf(USERS, RES_LOG, COMMENTS, ATTENTIONS, CLASSIFIES, TAGS, PLAY_LOGS, PAGE_LOGS)

        server.post("culture/prov/userService/recordUserResLog") { recordAction(server, it) }
        server.post("culture/prov/userService/cancelUserResLog") { cancelAction(server, it) }
        server.post("culture/prov/resourceDetailService/getResShareInformation") { share(server, it) }
        server.post("culture/prov/userCommentService/saveUserComment") { saveComment(server, it) }
        server.get("culture/prov/userCommentService/getResComment") { listComments(server, it) }
        server.post("culture/prov/webRequestService/saveUserAttention") { follow(server, it) }
        server.post("culture/prov/webRequestService/cancelUserAttention") { unfollow(server, it) }
        server.post("culture/prov/shortMsgService/getShortMsg") { sendSms(server, it) }
        server.get("culture/prov/ossService/getTemporaryAccess") { ossAccess(server, it) }
        server.get(CAPTCHA_IMAGE) { captchaImage(server, it) }
        server.get("culture/prov/verifyImgCode") { verifyCaptcha(server, it) }
        server.post("culture/prov/classifyService/getChannelClassify") { req ->
            val rows = server.store.match(CLASSIFIES, "channelCode" to req.required("channelCode"))
            Reply.ok(rows.map { jsonOf("channelClassifyId" to it.str("channelClassifyId"), "channelClassifyName" to it.str("channelClassifyName")) })
        }
        server.post("culture/prov/ChannelTagListService/getChannelTag") { req ->
            val rows = server.store.match(TAGS, "channelCode" to req.required("channelCode"))
            Reply.ok(rows.map { jsonOf("tagId" to it.str("tagId"), "tagName" to it.str("tagName")) })
        }
        server.post("culture/prov/statistics/addPlayNum") { req ->
            val resId = req.required("resId")
            server.store.insert(PLAY_LOGS, jsonOf("resId" to resId, "userId" to (req.param("userId") ?: "0"), "createTime" to now()))
            Reply.ok(jsonOf("allDataCount" to server.store.plays(resId).toString(), "curPageData" to JsonArray()))
        }
        server.post("culture/prov/statistics/saveAccessPageLog") { req ->
            val row = jsonOf(
                "siteId" to req.param("siteId"),
                "userId" to (req.param("userId") ?: "0"),
                "pageType" to req.required("pageType"),
                "pageUrl" to req.param("pageUrl"),
                "channelCode" to req.param("channelCode"),
                "source" to req.param("source"),
                "resId" to req.param("resId"),
                "createTime" to now(),
            )
            server.store.insert(PAGE_LOGS, row)
            Reply.ok(jsonOf("allDataCount" to server.store.count(PAGE_LOGS).toString(), "curPageData" to JsonArray()))
        }
    }

    private fun recordAction(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val action = action(req)
        val userId = req.param("userId") ?: "0"
        val store = server.store
        if (action in ONCE_PER_USER && store.user(userId) == null) throw ApiError(401, "请先登录")
        synchronized(store) {
            val repeated = action in ONCE_PER_USER && store.hasAction(userId, resId, action)
            if (!repeated) {
                val row = jsonOf(
                    "userId" to userId,
                    "resId" to resId,
                    "resType" to req.param("resType"),
                    "action" to action,
                    "createTime" to now(),
                )
                store.insert(RES_LOG, row)
            }
            val msg = if (repeated) "已${ACTION_NAMES[action]}" else "${ACTION_NAMES[action]}成功"
            return Reply.ok(funResult("200", msg, store.countAction(resId, action)))
        }
    }

    private fun cancelAction(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val action = action(req)
        val userId = req.param("userId") ?: "0"
        if (action !in ONCE_PER_USER) throw ApiError(400, "$action 不能取消")
        if (server.store.user(userId) == null) throw ApiError(401, "请先登录")
        server.store.delete(RES_LOG) { it.isAction(userId, resId, action) }
        val msg = "取消${ACTION_NAMES[action]}成功"
        return Reply.ok(funResult("200", msg, server.store.countAction(resId, action)))
    }

    private fun action(req: Req): String {
        val action = req.required("action").uppercase()
        if (action !in ACTIONS) throw ApiError(400, "未知操作 $action")
        return action
    }

    private fun share(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val res = server.store.findResource(resId) ?: throw ApiError(404, "资源不存在")
        val resType = req.param("resType")?.takeIf { it.isNotBlank() } ?: res.str("resType") ?: ""
        val page = sharePages[resType] ?: "pages/index/index?resType=$resType&resId="
        val text = res.firstStr("introduction", "summary", "resContent", "content") ?: ""
        val content = text.replace(Regex("<[^>]*>"), "").replace("&nbsp;", " ").trim().take(100)
        val bean = jsonOf(
            "title" to (res.firstStr("resName", "name", "title") ?: ""),
            "imgsrc" to (res.firstStr("resourcePath", "imgSrc", "cover", "coverPath", "img") ?: ""),
            "content" to content,
            "url" to "${server.h5Base}$page$resId",
        )
        return Reply.ok(bean)
    }

    private fun saveComment(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val userId = req.param("userId") ?: "0"
        if (server.store.user(userId) == null) throw ApiError(401, "请先登录")
        val comment = req.param("comment")?.trim().orEmpty()
        if (comment.isEmpty()) return Reply.ok(business("0", "评论内容不能为空"))
        val row = jsonOf(
            "userId" to userId,
            "resId" to resId,
            "resType" to req.param("resType"),
            "comment" to comment,
            "createTime" to now(),
        )
        server.store.insert(COMMENTS, row)
        return Reply.ok(business("1", "评论成功"))
    }

    /** Comments on resId, newest first, as CommentBean with the commenter's name and avatar. */
    private fun listComments(server: StandInServer, req: Req): Reply {
        val resId = req.required("resId")
        val rows = sortBy(server.store.match(COMMENTS, "resId" to resId), "createTime", descending = true)
        val beans = rows.map { row ->
            val userId = row.str("userId") ?: ""
            val user = server.store.user(userId)
            jsonOf(
                "avatar" to user?.str("avatar"),
                "comment" to row.str("comment"),
                "userName" to user?.firstStr("nickname", "username"),
                "userId" to userId,
                "createTime" to row.str("createTime"),
            )
        }
        return Reply.ok(req.page(beans))
    }

    private fun follow(server: StandInServer, req: Req): Reply {
        val sourceId = req.required("sourceId")
        val userId = req.param("userId") ?: "0"
        val store = server.store
        if (store.user(userId) == null) return Reply.ok(funResult("0", "请先登录", followers(store, sourceId)))
        synchronized(store) {
            if (!store.isFollowing(userId, sourceId)) {
                val row = jsonOf(
                    "userId" to userId,
                    "sourceId" to sourceId,
                    "attentionType" to req.param("attentionType"),
                    "createTime" to now(),
                )
                store.insert(ATTENTIONS, row)
            }
            return Reply.ok(funResult("1", "关注成功", followers(store, sourceId)))
        }
    }

    private fun unfollow(server: StandInServer, req: Req): Reply {
        val sourceId = req.required("sourceId")
        val userId = req.param("userId") ?: "0"
        val store = server.store
        if (store.user(userId) == null) return Reply.ok(funResult("0", "请先登录", followers(store, sourceId)))
        store.delete(ATTENTIONS) { it.str("userId") == userId && it.str("sourceId") == sourceId }
        return Reply.ok(funResult("1", "取消关注成功", followers(store, sourceId)))
    }

    private fun followers(store: Store, sourceId: String): Int =
        store.count(ATTENTIONS) { it.str("sourceId") == sourceId }

    /** Sends (prints) a 6-digit code; the model is "OK", since callers only look for success. */
    private fun sendSms(server: StandInServer, req: Req): Reply {
        val phone = req.required("mobilephone")
        if (!phone.matches(Regex("1\\d{10}"))) throw ApiError(400, "手机号格式不正确")
        server.codes.newSms(phone, req.param("msgType") ?: "")
        return Reply.ok("OK", "发送成功")
    }

    /**
     * OssBean for the stand-in's own object store ([OssStore]). The endpoint is the host the request
     * came to, so an emulator reaching the stand-in through another address uploads there too.
     */
    private fun ossAccess(server: StandInServer, req: Req): Reply {
        val credential = server.oss.issue()
        val host = req.header("Host")?.takeIf { it.isNotBlank() } ?: "127.0.0.1:${server.port}"
        val bean = jsonOf(
            "endPoint" to "http://$host",
            "accessKeyId" to credential.accessKeyId,
            "accessKeySecret" to credential.accessKeySecret,
            "securityToken" to credential.securityToken,
            "ossDir" to "res/",
            "expiration" to credential.expirationText,
        )
        return Reply.ok(bean)
    }

    private fun captchaImage(server: StandInServer, req: Req): Reply {
        val session = req.param("session")?.takeIf { it.isNotBlank() } ?: req.session
        val code = server.codes.newCaptcha(session)
        return Reply.bytes("image/png", server.codes.captchaPng(code))
    }

    /** Not enveloped: ImageCodeResultBean {"status":"SUCCESS"|"ERROR","message":...}. */
    private fun verifyCaptcha(server: StandInServer, req: Req): Reply {
        val session = req.param("session")?.takeIf { it.isNotBlank() } ?: req.session
        val ok = server.checkCaptcha(session, req.param("captcha"))
        val message = if (ok) "验证成功" else "图形验证码错误"
        return Reply.json(jsonOf("status" to if (ok) "SUCCESS" else "ERROR", "message" to message))
    }

    private fun funResult(code: String, msg: String, num: Int): JsonObject =
        jsonOf("code" to code, "msg" to msg, "num" to num.toString())
}

/** The user with [userId] from the users table, or null (also for "0", the app's signed-out id). */
fun Store.user(userId: String): JsonObject? = first(CommonRoutes.USERS) { it.str("userId") == userId }

/** How many [action] records (LIKE, COLLECT, SHARE, VIEW) [resId] has; LIKE/COLLECT count one per user. */
fun Store.countAction(resId: String, action: String): Int =
    count(CommonRoutes.RES_LOG) { it.str("resId") == resId && it.str("action") == action }

/** True when [userId] has a record of [action] on [resId], e.g. for a detail bean's isPraise. */
fun Store.hasAction(userId: String, resId: String, action: String): Boolean =
    first(CommonRoutes.RES_LOG) { it.isAction(userId, resId, action) } != null

/** How many times [resId] was played (addPlayNum). */
/**
 * A detail: counts a view of [row] by the request's user, then answers {"entity": ...} with what
 * [entity] builds, plus the counts of likes, collects and shares and that user's like/collect flags.
 */
fun Store.viewedDetail(req: Req, resId: String, row: JsonObject, entity: () -> JsonObject): Reply {
    val userId = req.param("userId") ?: "0"
    insert(CommonRoutes.RES_LOG, jsonOf("userId" to userId, "resId" to resId, "resType" to row.str("resType"), "action" to "VIEW", "createTime" to now()))
    val bean = entity()
    listOf("LIKE" to "likes", "COLLECT" to "collects", "SHARE" to "shares").forEach { (action, field) -> bean.addProperty(field, countAction(resId, action).toString()) }
    bean.addProperty("isPraise", if (hasAction(userId, resId, "LIKE")) "1" else "0")
    bean.addProperty("isCollect", if (hasAction(userId, resId, "COLLECT")) "1" else "0")
    return Reply.ok(jsonOf("entity" to bean))
}

fun Store.plays(resId: String): Int = count(CommonRoutes.PLAY_LOGS) { it.str("resId") == resId }

/** True when [userId] follows [sourceId]. */
fun Store.isFollowing(userId: String, sourceId: String): Boolean =
    first(CommonRoutes.ATTENTIONS) { it.str("userId") == userId && it.str("sourceId") == sourceId } != null

private fun JsonObject.isAction(userId: String, resId: String, action: String): Boolean =
    str("userId") == userId && str("resId") == resId && str("action") == action
