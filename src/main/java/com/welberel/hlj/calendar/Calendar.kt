/*
 * Value type for one calendar day, with neighbouring months that wrap around, zero-padded text
 * forms, and equality by year, month and day so days can be compared and used as keys.
 */
package com.welberel.hlj.calendar

/**
 * One day of the calendar widget: [year], [month] (1-12) and [day] of the month.
 */
class Calendar(var year: Int = 0, var month: Int = 0, var day: Int = 0) {

    /** The month before [month], 1-12 (December before January). */
    val preMonth: Int get() = if (month <= 1) 12 else month - 1

    /** The month after [month], 1-12 (January after December). */
    val nextMonth: Int get() = if (month >= 12) 1 else month + 1

    /** The month with two digits, e.g. "03". */
    fun monthToString(): String = month.toString().padStart(2, '0')

    /** The day with two digits, e.g. "07". */
    fun dayToString(): String = day.toString().padStart(2, '0')

    /** The day as "yyyy-MM-dd", e.g. "2024-03-07". */
    val date: String get() = "$year-${monthToString()}-${dayToString()}"

    /** "yyyyMMdd", the key of the map given to [CalendarView.setSchemeDate]. */
    override fun toString(): String = "$year${monthToString()}${dayToString()}"

    override fun equals(other: Any?): Boolean =
        other is Calendar && other.year == year && other.month == month && other.day == day

    /**
     * Packs the fields into one number: 2024-03-07 gives 20240307. Equal days therefore always
     * give equal hashes.
     */
    override fun hashCode(): Int = (year * 100 + month) * 100 + day
}
