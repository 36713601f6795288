/*
 * String, number and date helpers: null-or-blank checks, compact counts in units of 万, and
 * SimpleDateFormat conversions that return null on failure.
 */
package com.welberel.hlj.cloud.primary.exts

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 非空
 */
inline fun String?.ifNotEmpty(block: (String) -> Unit) {
    if (!this.isNullOrBlank()) {
        block(this)
    }
}

inline fun String?.ifNotEmpty(empty: String, block: (String) -> Unit) {
    // Spaces-only input counts as empty here, so block gets the fallback.
    if (!this.isNullOrBlank()) {
        block(this)
    } else {
        block(empty)
    }
}

/**
 * 空
 */
inline fun String?.ifNullOrEmpty(block: () -> Unit) {
    // Unlike ifNotEmpty, a spaces-only string does not count as empty.
    if (this.isNullOrEmpty()) {
        block()
    }
}

/**
 * 数量显示过长格式化
 */
fun numFormat(num: Int): String {
    if (num < (1 * 10000)) return num.toString()
    // Two decimals, rounded half up: 12345 gives 1.23万, and 10000 gives 1.00万.
    return BigDecimal(num).divide(BigDecimal(1 * 10000), 2, BigDecimal.ROUND_HALF_UP)
        .toString() + "万"
}

/**
 * 转时间
 */
fun String?.toDate(format: String = "yyyy-MM-dd HH:mm:ss"): Date? {
    val simpleDateFormat = SimpleDateFormat(format)
    return try {
        simpleDateFormat.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
        // A null receiver or text not matching format ends here.
        null
    }
}

/**
 * 转字符串
 */
fun Date?.format(format: String = "yyyy-MM-dd"): String? {
    val simpleDateFormat = SimpleDateFormat(format)
    return try {
        simpleDateFormat.format(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
