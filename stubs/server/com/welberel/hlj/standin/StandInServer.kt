// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A module of endpoints. Each app package gets one object implementing this, listed once in
 * [StandInServer.MODULES]; it registers its handlers with [StandInServer.get] / [StandInServer.post]
 * and keeps its data in [StandInServer.store].
 */
interface Routes {
    fun register(server: StandInServer)
}

typealias Handler = (Req) -> Reply

/**
 * The stand-in for the backend at HttpUrls.getBaseUrl() (".../sword/").
 *
 * API calls are served under "/sword/<path>", e.g. "/sword/culture/prov/userService/recordUserResLog";
 * everything else is the OSS object store ([OssStore]). It listens on the loopback address only.
 *
 * Data lives in memory: [store] is seeded from every *.json file in [dataDir] (relative to the working
 * directory by default; Maven runs tests from the project root). Seed files, modules and handlers are
 * loaded/registered when the server is constructed, so tests may inspect or add data before [start].
 *
 * Every /sword/ response sets a `SESSION` cookie when the request has none ([Req.session]).
 */
class StandInServer(val dataDir: File = File(DEFAULT_DATA_DIR)) {

    val store = Store()
    val codes = Codes()
    val oss = OssStore()

    /** Base of the H5 pages that share links point to (the app's HttpUrls.getH5Url()). */
    var h5Base = "https://app.culture-portal.example/#/"

    /** Per path and method, the handlers with what each claims (null: whatever no other claims). */
    private val handlers = ConcurrentHashMap<String, ConcurrentHashMap<String, List<Pair<((Req) -> Boolean)?, Handler>>>>()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        reset()
    }

    /** Puts the data back as seeded: the store loaded again and the modules registered anew. */
    @Synchronized
    fun reset() {
        store.clear()
        handlers.clear()
        store.load(dataDir)
        MODULES.forEach { it.register(this) }
    }

    val port: Int
        get() = http?.address?.port ?: error("stand-in server not started")

    /** "http://127.0.0.1:<port>" */
    val origin: String
        get() = "http://127.0.0.1:$port"

    /** "http://127.0.0.1:<port>/sword/", to use in place of HttpUrls.getBaseUrl(). */
    val baseUrl: String
        get() = "$origin/sword/"

    /** Starts listening on 127.0.0.1; port 0 picks a free port. */
    fun start(port: Int = 0): StandInServer {
        check(http == null) { "stand-in server already started" }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/sword/") { serveApi(it) }
        server.createContext("/") { oss.serve(it) }
        val pool = Executors.newFixedThreadPool(4)
        server.executor = pool
        server.start()
        http = server
        executor = pool
        log("listening at $baseUrl")
        return this
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    /**
     * Registers a GET handler for [path], the part after "/sword/". A path that several packages
     * call (a resource page by channel, a detail by resId) gets a handler per module, each with what
     * it [claims]; a request goes to the first that claims it, else to the one registered without.
     */
    fun get(path: String, claims: ((Req) -> Boolean)? = null, handler: Handler) = register("GET", path, claims, handler)

    /** Registers a POST handler for [path], the part after "/sword/"; [claims] as for [get]. */
    fun post(path: String, claims: ((Req) -> Boolean)? = null, handler: Handler) = register("POST", path, claims, handler)

    fun register(method: String, path: String, claims: ((Req) -> Boolean)?, handler: Handler) {
        handlers.getOrPut(path.trim('/')) { ConcurrentHashMap() }
            .merge(method.uppercase(), listOf(claims to handler)) { old, new -> old + new }
    }

    /** The captcha drawn last for [session], or null. */
    fun captchaOf(session: String): String? = codes.captchaOf(session)

    /** The captcha drawn last for any session, or null. */
    fun lastCaptcha(): String? = codes.lastCaptcha()

    /** True when [code] matches the captcha of [session], ignoring case; the code stays valid. */
    fun checkCaptcha(session: String, code: String?): Boolean = codes.checkCaptcha(session, code)

    /** The SMS code sent last to [phone], or null. */
    fun smsCodeOf(phone: String): String? = codes.smsCodeOf(phone)

    /** True when [code] is the latest SMS code sent to [phone] (for [msgType], if given). */
    fun checkSms(phone: String, code: String?, msgType: String? = null): Boolean =
        codes.checkSms(phone, code, msgType)

    private fun serveApi(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path.removePrefix("/sword/").trim('/')
            val method = exchange.requestMethod.uppercase()
            log("$method $path")
            val cookieSession = cookie(exchange.requestHeaders, SESSION_COOKIE)
            val session = cookieSession ?: newId()
            if (cookieSession == null) {
                exchange.responseHeaders.add("Set-Cookie", "$SESSION_COOKIE=$session; Path=/; HttpOnly")
            }
            val byMethod = handlers[path]
            val candidates = byMethod?.get(method)
            val reply = when {
                byMethod == null -> Reply.httpError(404, "no such path: $path")
                candidates == null -> Reply.httpError(405, "method $method not allowed for $path")
                else -> try {
                    val req = readRequest(exchange, method, path, session)
                    val handler = candidates.firstOrNull { it.first?.invoke(req) == true }?.second
                        ?: candidates.lastOrNull { it.first == null }?.second
                        ?: throw ApiError(404, "no such resource")
                    handler(req)
                } catch (e: ApiError) {
                    Reply.fail(e.status, e.message ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Reply.httpError(500, e.toString())
                }
            }
            send(exchange, reply)
        } finally {
            exchange.close()
        }
    }

    private fun readRequest(exchange: HttpExchange, method: String, path: String, session: String): Req {
        val body = exchange.requestBody.readBytes()
        val contentType = exchange.requestHeaders.getFirst("Content-Type")
        val params = LinkedHashMap<String, MutableList<String>>()
        parseForm(exchange.requestURI.rawQuery, params)
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(String(body, Charsets.UTF_8), params)
        }
        return Req(method, path, params, exchange.requestHeaders, body, contentType, session)
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.set(name, value) }
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.write(reply.body)
    }

    companion object {
        const val DEFAULT_DATA_DIR = "stubs/server/data"
        const val SESSION_COOKIE = "SESSION"

        /**
         * The modules served, one line each. Modules for the other app packages (HomeRoutes,
         * StationsRoutes, UserRoutes, ActivityRoutes, VenueRoutes, MukeRoutes, CultureRoutes,
         * AudiovisualRoutes, ShortVideoRoutes) are added here.
         */
        val MODULES: List<Routes> = listOf(
            CommonRoutes,
            ShortVideoRoutes,
            MukeRoutes,
            HomeRoutes,
            StationsRoutes,
            ActivityRoutes,
            VenueRoutes,
            AudiovisualRoutes,
            CultureRoutes,
            UserRoutes,
        )

        /** Serializes models; keeps nulls so an envelope always has its "model" key. */
        val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

        fun log(line: String) = println("[stand-in] $line")

        /** A random 32-character hex id, the form the backend's ids take. */
        fun newId(): String = UUID.randomUUID().toString().replace("-", "")

        private fun cookie(headers: Headers, name: String): String? =
            headers["Cookie"].orEmpty()
                .flatMap { it.split(';') }
                .map { it.trim() }
                .firstOrNull { it.startsWith("$name=") }
                ?.substringAfter('=')
                ?.takeIf { it.isNotEmpty() }

        private fun parseForm(text: String?, into: MutableMap<String, MutableList<String>>) {
            if (text.isNullOrEmpty()) return
            for (pair in text.split('&')) {
                if (pair.isEmpty()) continue
                val name = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
                val value = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
                into.getOrPut(name) { ArrayList() }.add(value)
            }
        }
    }
}

/**
 * One API request. [params] merges the query string and an application/x-www-form-urlencoded body
 * (UTF-8); other bodies (multipart, JSON) are left in [body] with their [contentType].
 * [session] is the SESSION cookie, or the new id sent back in Set-Cookie when there was none.
 */
class Req(
    val method: String,
    val path: String,
    private val allParams: Map<String, List<String>>,
    val headers: Headers,
    val body: ByteArray,
    val contentType: String?,
    val session: String,
) {
    /** First value of each parameter. */
    val params: Map<String, String> = allParams.mapValues { it.value.first() }

    fun param(name: String): String? = params[name]

    /** All values of a repeated parameter. */
    fun values(name: String): List<String> = allParams[name].orEmpty()

    /** The trimmed, non-blank value of [name]; answers status 400 when it is missing. */
    fun required(name: String): String =
        params[name]?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "缺少参数 $name")

    fun int(name: String, default: Int): Int = params[name]?.trim()?.toIntOrNull() ?: default

    fun header(name: String): String? = headers.getFirst(name)

    /** The body parsed as JSON. */
    fun json(): JsonElement = JsonParser.parseString(String(body, Charsets.UTF_8))

    /** [rows] paged by curPage (1-based, default 1) and pageSize (default 10), as a PagedBean. */
    fun page(rows: List<JsonObject>): JsonObject = paged(rows, int("curPage", 1), int("pageSize", 10))
}

/** Thrown by a handler to answer the envelope {"status":status,"msg":message,"model":null}. */
class ApiError(val status: Int, message: String) : RuntimeException(message)

/** What a handler answers: HTTP status, content type, body and extra headers. */
class Reply(
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        private const val JSON = "application/json;charset=UTF-8"

        /** The envelope BaseManager parses: {"status":200,"msg":msg,"model":model}. */
        fun ok(model: Any?, msg: String = "success"): Reply = envelope(200, msg, model)

        /** An error inside the envelope (HTTP 200), e.g. 400, 401, 404. */
        fun fail(status: Int, msg: String): Reply = envelope(status, msg, null)

        fun envelope(status: Int, msg: String, model: Any?): Reply =
            json(jsonOf("status" to status, "msg" to msg, "model" to model))

        /** A JSON body not wrapped in the envelope. */
        fun json(value: Any?, status: Int = 200): Reply =
            Reply(status, JSON, StandInServer.gson.toJson(toJson(value)).toByteArray(Charsets.UTF_8))

        fun bytes(contentType: String, data: ByteArray, status: Int = 200): Reply =
            Reply(status, contentType, data)

        /** A real HTTP error, with the reason in an envelope-shaped body. */
        fun httpError(status: Int, msg: String): Reply = json(jsonOf("status" to status, "msg" to msg), status)
    }
}

/** A business result carried inside the envelope's model: {"code":code,"msg":msg,"data":data}. */
fun business(code: String, msg: String, data: Any? = null): JsonObject =
    jsonOf("code" to code, "msg" to msg, "data" to data)

/** Builds a JsonObject; values may be null, strings, numbers, booleans, JSON elements or beans. */
fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject {
    val obj = JsonObject()
    for ((name, value) in pairs) obj.add(name, toJson(value))
    return obj
}

fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    else -> StandInServer.gson.toJsonTree(value)
}
