/*
 * Date helpers on text and epoch milliseconds, all using the China locale and the device's time
 * zone.
 */
package com.welberel.hlj.bridge.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The time of a date text, in ms; 0 when the text is not such a date.
 */
fun String?.getTimestamp(format: String = "yyyy-MM-dd"): Long =
    if (this.isNullOrBlank()) 0 else try {
        SimpleDateFormat(format, Locale.CHINA).parse(this)?.time ?: 0
    } catch (e: Exception) {
        0
    }

fun Long.getDate(format: String): String = SimpleDateFormat(format, Locale.CHINA).format(this)

/**
 * The day of the week, 星期一 to 星期日.
 */
fun Long.getWeek(): String {
    val calendar = Calendar.getInstance().also { it.timeInMillis = this }
    // DAY_OF_WEEK runs 1 (Sunday) to 7, so Sunday picks index 0, 日, and Saturday index 6, 六.
    return "星期" + "日一二三四五六"[calendar.get(Calendar.DAY_OF_WEEK) - 1]
}
