/*
 * Holds one day value from the calendarDate response list.
 */
package com.welberel.cloud.culture.domain

class CalendarDateBean {
    var day: String? = null
}
