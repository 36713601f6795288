// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap

/**
 * The object store the app uploads to: it plays Aliyun OSS for the credentials that
 * culture/prov/ossService/getTemporaryAccess issues, with the stand-in itself as the endpoint.
 *
 * The app's OSS SDK (oss-android-sdk 2.9.21) addresses an object on an IP endpoint path-style:
 * `PUT http://127.0.0.1:<port>/<bucket>/<key>` with the key URL-encoded except for "/", and signs it
 * `Authorization: OSS <accessKeyId>:<signature>` plus `x-oss-security-token`, `Date` and
 * `Content-Type`. On a host name endpoint it would use `<bucket>.<host>/<key>`; both forms are
 * served. PUT stores the bytes (the access key id must be one issued here and not expired, and the
 * security token, when sent, must be its token; the signature is not checked) and answers 200 with
 * ETag, x-oss-request-id and x-oss-hash-crc64ecma. GET answers a stored object to anyone. Errors
 * come as OSS's XML error document.
 *
 * The JDK server writes header names as "Etag", "X-oss-hash-crc64ecma"; the SDK looks them up
 * case-sensitively, so its PutObjectResult has no ETag and no server CRC (it then skips the CRC
 * comparison). The upload itself succeeds.
 */
class OssStore {

    class Credential(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String,
        val expiration: Instant,
    ) {
        /** As the OssBean carries it: ISO-8601 UTC, e.g. "2024-05-01T12:00:00Z". */
        val expirationText: String
            get() = DateTimeFormatter.ISO_INSTANT.format(expiration.truncatedTo(ChronoUnit.SECONDS))
    }

    class StoredObject(val data: ByteArray, val contentType: String, val etag: String, val lastModified: Instant)

    private val credentials = ConcurrentHashMap<String, Credential>()
    private val objects = ConcurrentHashMap<String, StoredObject>()

    /** New temporary credentials, valid for three hours. */
    fun issue(): Credential {
        val credential = Credential(
            "STS.standin" + StandInServer.newId().take(16),
            StandInServer.newId(),
            StandInServer.newId() + StandInServer.newId(),
            Instant.now().plus(3, ChronoUnit.HOURS),
        )
        credentials[credential.accessKeyId] = credential
        return credential
    }

    fun put(bucket: String, key: String, data: ByteArray, contentType: String?): StoredObject {
        val md5 = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02X".format(it) }
        val stored = StoredObject(data, contentType ?: "application/octet-stream", "\"$md5\"", Instant.now())
        objects["$bucket/$key"] = stored
        return stored
    }

    fun get(bucket: String, key: String): StoredObject? = objects["$bucket/$key"]

    /** Keys of the objects stored in [bucket]. */
    fun keys(bucket: String): List<String> =
        objects.keys.filter { it.startsWith("$bucket/") }.map { it.removePrefix("$bucket/") }.sorted()

    fun serve(exchange: HttpExchange) {
        try {
            val method = exchange.requestMethod.uppercase()
            StandInServer.log("$method ${exchange.requestURI.rawPath} (oss)")
            val host = (exchange.requestHeaders.getFirst("Host") ?: "").substringBeforeLast(':')
            val path = exchange.requestURI.path.removePrefix("/")
            val virtualHost = host.contains('.') && !host.all { it.isDigit() || it == '.' }
            // Any bucket name is accepted without existing first; OSS answers NoSuchBucket for an
            // unknown bucket.
            val bucket = if (virtualHost) host.substringBefore('.') else path.substringBefore('/')
            val key = if (virtualHost) path else path.substringAfter('/', "")
            // A bucket with no key gets NoSuchKey here; OSS treats it as a bucket request, a GET
            // listing its objects.
            if (bucket.isEmpty() || key.isEmpty()) {
                return error(exchange, 404, "NoSuchKey", "No object at /$path")
            }
            // Only PUT and GET are served; HEAD, DELETE and OSS's other object calls get 405 here.
            when (method) {
                "PUT" -> servePut(exchange, bucket, key)
                "GET" -> serveGet(exchange, bucket, key)
                else -> error(exchange, 405, "MethodNotAllowed", "$method is not supported here")
            }
        } finally {
            exchange.close()
        }
    }

    private fun servePut(exchange: HttpExchange, bucket: String, key: String) {
        val headers = exchange.requestHeaders
        val authorization = headers.getFirst("Authorization") ?: ""
        val keyId = authorization.removePrefix("OSS ").substringBefore(':')
        val credential = credentials[keyId]
        if (!authorization.startsWith("OSS ") || credential == null) {
            return error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.")
        }
        if (credential.expiration.isBefore(Instant.now())) {
            return error(exchange, 403, "SecurityTokenExpired", "The security token you provided has expired.")
        }
        // A PUT without the token passes here, though OSS rejects a temporary key id sent without
        // its token; the Date header goes unchecked too, though OSS refuses a clock skewed far
        // from its own.
        val token = headers.getFirst("x-oss-security-token")
        if (token != null && token != credential.securityToken) {
            return error(exchange, 403, "InvalidSecurityToken", "The security token you provided is invalid.")
        }
        // A Content-MD5 header is ignored; OSS checks it against the body.
        val data = exchange.requestBody.readBytes()
        val stored = put(bucket, key, data, headers.getFirst("Content-Type"))
        val response = exchange.responseHeaders
        response.set("ETag", stored.etag)
        response.set("x-oss-request-id", requestId())
        response.set("x-oss-hash-crc64ecma", java.lang.Long.toUnsignedString(crc64(data)))
        exchange.sendResponseHeaders(200, -1)
    }

    private fun serveGet(exchange: HttpExchange, bucket: String, key: String) {
        val stored = get(bucket, key) ?: return error(exchange, 404, "NoSuchKey", "The specified key does not exist.")
        val response = exchange.responseHeaders
        response.set("Content-Type", stored.contentType)
        response.set("ETag", stored.etag)
        val lastModified = stored.lastModified.atOffset(ZoneOffset.UTC)
        response.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(lastModified))
        response.set("x-oss-request-id", requestId())
        // A Range header is ignored and the whole object is sent, where OSS answers a range with
        // 206 and those bytes.
        exchange.sendResponseHeaders(200, if (stored.data.isEmpty()) -1 else stored.data.size.toLong())
        if (stored.data.isNotEmpty()) exchange.responseBody.write(stored.data)
    }

    private fun error(exchange: HttpExchange, status: Int, code: String, message: String) {
        val id = requestId()
        val body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>$code</Code>\n" +
            "  <Message>$message</Message>\n  <RequestId>$id</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n"
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/xml")
        exchange.responseHeaders.set("x-oss-request-id", id)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun requestId(): String = StandInServer.newId().take(24).uppercase()

    companion object {
        private val CRC_TABLE = LongArray(256).also { table ->
            val poly = java.lang.Long.parseUnsignedLong("C96C5795D7870F42", 16)
            for (i in 0 until 256) {
                var c = i.toLong()
                repeat(8) { c = if (c and 1L != 0L) (c ushr 1) xor poly else c ushr 1 }
                table[i] = c
            }
        }

        /** CRC-64/ECMA-182 as OSS computes it (reflected, initial and final value all ones). */
        fun crc64(data: ByteArray): Long {
            var c = -1L
            for (b in data) c = CRC_TABLE[((c xor b.toLong()) and 0xFF).toInt()] xor (c ushr 8)
            return c.inv()
        }
    }
}
