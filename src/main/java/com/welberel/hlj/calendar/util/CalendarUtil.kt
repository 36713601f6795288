package com.welberel.hlj.calendar.util

import com.welberel.hlj.calendar.Calendar

/**
 * The marked ("scheme") day [year]-[month]-[day], to be put into the map given to
 * CalendarView.setSchemeDate under its toString().
 */
fun getCalendarScheme(year: Int, month: Int, day: Int): Calendar = Calendar(year, month, day)
