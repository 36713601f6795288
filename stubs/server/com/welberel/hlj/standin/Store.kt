// Part of the stand-in for the app's backend: a replacement written for tests and for starting the
// app by hand, not the real server.
package com.welberel.hlj.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Named tables of JSON rows, kept in memory. Every method locks the store, so handlers running on
 * several threads see whole changes; a handler that reads and then writes (e.g. "insert unless
 * present") does both inside `synchronized(store) { }`. Rows handed out are the stored objects
 * themselves: change them through [update] only.
 *
 * Seed files are JSON objects whose keys name tables and whose values are arrays of rows, e.g.
 * `{"users": [{"userId": "..."}]}`; keys starting with "_" are comments. Rows of a table named in
 * several files are appended in file-name order.
 */
class Store {

    private val tables = LinkedHashMap<String, MutableList<JsonObject>>()

    /**
     * Tables of records about resources (logs, comments, follows, users) rather than resources;
     * [findResource] skips them. A module adds the names of its own record tables.
     */
    val recordTables: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /** Loads every *.json file in [dir]; a missing directory leaves the store empty. */
    @Synchronized
    fun load(dir: File) {
        val files = dir.listFiles { f -> f.isFile && f.name.endsWith(".json") }
        if (files == null) {
            StandInServer.log("no seed data in ${dir.absolutePath}")
            return
        }
        for (file in files.sortedBy { it.name }) {
            val root = JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
            for ((name, rows) in root.entrySet()) {
                if (name.startsWith("_")) continue
                val table = rowsOf(name)
                (rows as JsonArray).forEach { table.add(it.asJsonObject) }
            }
        }
        StandInServer.log("seed data from ${dir.path}: " + tables.entries.joinToString { "${it.key}=${it.value.size}" })
    }

    /** Drops every table. */
    @Synchronized
    fun clear() = tables.clear()

    /** All rows of [table], in insertion order. */
    @Synchronized
    fun all(table: String): List<JsonObject> = rowsOf(table).toList()

    /** Rows of [table] that satisfy [where], in insertion order. */
    @Synchronized
    fun find(table: String, where: (JsonObject) -> Boolean): List<JsonObject> = rowsOf(table).filter(where)

    /** Rows of [table] whose fields equal the given values (compared as strings; null = absent). */
    fun match(table: String, vararg fields: Pair<String, String?>): List<JsonObject> =
        find(table) { row -> fields.all { (name, value) -> row.str(name) == value } }

    @Synchronized
    fun first(table: String, where: (JsonObject) -> Boolean): JsonObject? = rowsOf(table).firstOrNull(where)

    @Synchronized
    fun count(table: String, where: (JsonObject) -> Boolean = { true }): Int = rowsOf(table).count(where)

    /**
     * Appends [row] to [table] and returns it. When [idField] is missing or blank it is set to a new
     * 32-character hex id.
     */
    @Synchronized
    fun insert(table: String, row: JsonObject, idField: String = "id"): JsonObject {
        if (row.str(idField).isNullOrBlank()) row.addProperty(idField, StandInServer.newId())
        rowsOf(table).add(row)
        return row
    }

    /** Applies [change] to every row of [table] that satisfies [where]; returns how many. */
    @Synchronized
    fun update(table: String, where: (JsonObject) -> Boolean, change: (JsonObject) -> Unit): Int {
        val rows = rowsOf(table).filter(where)
        rows.forEach(change)
        return rows.size
    }

    /** Removes the rows of [table] that satisfy [where]; returns how many. */
    @Synchronized
    fun delete(table: String, where: (JsonObject) -> Boolean): Int {
        val rows = rowsOf(table)
        val before = rows.size
        rows.removeAll(where)
        return before - rows.size
    }

    /**
     * The resource whose "resId" (or else "id") is [resId], searching every table except
     * [recordTables], or null.
     */
    @Synchronized
    fun findResource(resId: String): JsonObject? {
        for ((name, rows) in tables) {
            if (name in recordTables) continue
            rows.firstOrNull { (it.str("resId") ?: it.str("id")) == resId }?.let { return it }
        }
        return null
    }

    private fun rowsOf(table: String): MutableList<JsonObject> = tables.getOrPut(table) { ArrayList() }
}

/** The field as a string (numbers and booleans converted), or null when absent, null or not a value. */
fun JsonObject.str(name: String): String? {
    val value = get(name)
    return if (value != null && value.isJsonPrimitive) value.asString else null
}

/** The first of [names] that holds a non-blank string. */
fun JsonObject.firstStr(vararg names: String): String? =
    names.asSequence().mapNotNull { str(it) }.firstOrNull { it.isNotBlank() }

/**
 * [rows] ordered by the string value of [field], missing values first. Equal values keep their
 * order, or with [descending] the reverse of it, so rows inserted later come first.
 */
fun sortBy(rows: List<JsonObject>, field: String, descending: Boolean = false): List<JsonObject> {
    val sorted = rows.sortedWith(compareBy(nullsFirst()) { it.str(field) })
    return if (descending) sorted.asReversed() else sorted
}

/**
 * One page of [rows] as the app's PagedBean: {"curPageData":[...],"allDataCount":"<total>"}.
 * [curPage] is 1-based; values below 1 count as 1, a [pageSize] below 1 as 10.
 */
fun paged(rows: List<JsonObject>, curPage: Int, pageSize: Int): JsonObject {
    val size = if (pageSize < 1) 10 else pageSize
    val from = ((if (curPage < 1) 1 else curPage) - 1).toLong() * size
    val page = JsonArray()
    if (from < rows.size) rows.subList(from.toInt(), minOf(rows.size, from.toInt() + size)).forEach { page.add(it) }
    return jsonOf("curPageData" to page, "allDataCount" to rows.size.toString())
}

private val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** The current local time as the backend writes it: "yyyy-MM-dd HH:mm:ss". */
fun now(): String = LocalDateTime.now().format(TIME_FORMAT)
