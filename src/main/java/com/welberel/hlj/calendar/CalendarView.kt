/*
 * The grid is built once in init, and its 42 day cells are reused. Every change (a scroll, a tap
 * or new marks) calls showMonth, which relabels, restyles and retags the cells from the shown year
 * and month, the selected day and the scheme map. Listeners are called only after the redraw, so
 * they see the updated view. Today is fixed when the view is constructed.
 */
package com.welberel.hlj.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Month calendar: a row of weekday names and six rows of seven days of the month shown. It opens on
 * today's month with today selected. Marked ("scheme") days, set with [setSchemeDate], get a light
 * circle; the selected day a dark one. Tapping a day selects it and tells the select listener, and
 * also the scheme listener when the day is marked. [scrollToPre] / [scrollToNext] show the month
 * before / after and tell the month-change listener. Each day's view carries its [Calendar] as tag.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        /** A day outside the allowed range was tapped (this calendar sets no range). */
        fun onCalendarOutOfRange(calendar: Calendar?)

        /** [calendar] was selected, by a tap when [isClick]. */
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    /**
     * Read once at construction; java.util.Calendar's zero-based month is turned into 1-12 here.
     */
    private val today: Calendar = java.util.Calendar.getInstance().let {
        Calendar(it.get(java.util.Calendar.YEAR), it.get(java.util.Calendar.MONTH) + 1, it.get(java.util.Calendar.DAY_OF_MONTH))
    }

    /** Today's year, month (1-12) and day. */
    val curYear: Int get() = today.year
    val curMonth: Int get() = today.month
    val strCurMonth: String get() = today.monthToString()
    val strCurDay: String get() = today.dayToString()

    /** The months before and after today's month, 1-12. */
    val preMonth: Int get() = today.preMonth
    val nextMonth: Int get() = today.nextMonth

    private var shownYear = today.year
    private var shownMonth = today.month
    private var selected: Calendar = Calendar(today.year, today.month, today.day)
    /**
     * Keyed by Calendar.toString(), for example "20240307", which is the key that showMonth and
     * onDayClick look up.
     */
    private var schemes: Map<String, Calendar> = emptyMap()

    private var monthChangeListener: ((Calendar) -> Unit)? = null
    private var schemeDateSelectListener: ((Calendar) -> Unit)? = null
    private var calendarSelectListener: OnCalendarSelectListener? = null

    /**
     * The 42 day cells in row order, with index 0 at the top left; showMonth maps each index to a
     * day.
     */
    private val dayViews = ArrayList<TextView>()
    private val density = resources.displayMetrics.density

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        for (name in arrayOf("日", "一", "二", "三", "四", "五", "六")) {
            header.addView(cell(name).apply { setTextColor(Color.parseColor("#999999")) })
        }
        addView(header)
        repeat(6) {
            val row = LinearLayout(context)
            repeat(7) {
                val view = cell("")
                // The tag holds the cell's day, or null for a blank cell, so taps on blank cells
                // do nothing.
                view.setOnClickListener { v -> (v.tag as? Calendar)?.let { onDayClick(it) } }
                dayViews.add(view)
                row.addView(view)
            }
            addView(row)
        }
        showMonth()
    }

    fun scrollToPre(smooth: Boolean) {
        // January steps back to December of the year before.
        if (shownMonth == 1) {
            shownYear--
            shownMonth = 12
        } else {
            shownMonth--
        }
        monthChanged()
    }

    fun scrollToNext(smooth: Boolean) {
        // December steps on to January of the next year.
        if (shownMonth == 12) {
            shownYear++
            shownMonth = 1
        } else {
            shownMonth++
        }
        monthChanged()
    }

    fun setOnMonthChangeListener(listener: (Calendar) -> Unit) {
        monthChangeListener = listener
    }

    fun setOnSchemeDateSelectListener(listener: (Calendar) -> Unit) {
        schemeDateSelectListener = listener
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener) {
        calendarSelectListener = listener
    }

    /** Marks the days of [map] (keyed by Calendar.toString()), replacing the marks set before. */
    fun setSchemeDate(map: Map<String, Calendar>) {
        // Copies the map, so changes the caller makes to it later do not change the marks.
        schemes = HashMap(map)
        showMonth()
    }

    private fun monthChanged() {
        showMonth()
        // The listener gets day 1 of the month now shown; scrolling back from January 2024 gives
        // 2023-12-01.
        monthChangeListener?.invoke(Calendar(shownYear, shownMonth, 1))
    }

    private fun onDayClick(calendar: Calendar) {
        // The highlight stays with this day across scrolls and appears only while its month is
        // shown.
        selected = calendar
        showMonth()
        // isClick is always true here, because this view calls onCalendarSelect only from taps.
        calendarSelectListener?.onCalendarSelect(calendar, true)
        // The scheme listener runs only for marked days, and only after the select listener.
        if (schemes.containsKey(calendar.toString())) schemeDateSelectListener?.invoke(calendar)
    }

    private fun showMonth() {
        // clear() drops the time fields so the date is exactly the first of the month; the month
        // index here is zero-based.
        val first = java.util.Calendar.getInstance().apply {
            clear()
            set(shownYear, shownMonth - 1, 1)
        }
        // Counts the blank cells before day 1: 0 when the month starts on a Sunday, 6 when it
        // starts on a Saturday.
        val offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY
        // The length of the shown month, leap years included; February 2024 gives 29.
        val days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
        dayViews.forEachIndexed { index, view ->
            val day = index - offset + 1
            if (day in 1..days) {
                val calendar = Calendar(shownYear, shownMonth, day)
                view.tag = calendar
                view.text = day.toString()
                view.isClickable = true
                val isSelected = calendar == selected
                val isScheme = schemes.containsKey(calendar.toString())
                view.isSelected = isSelected
                view.setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#333333"))
                view.setTypeface(null, if (calendar == today) Typeface.BOLD else Typeface.NORMAL)
                // Selection wins over a mark, so a selected marked day gets the dark circle.
                view.background = when {
                    isSelected -> circle("#35796D")
                    isScheme -> circle("#AFD7FC")
                    else -> null
                }
            } else {
                // Clearing the tag and the clickable flag makes blank cells ignore taps; the other
                // resets remove styling left from the previous month.
                view.tag = null
                view.text = ""
                view.isClickable = false
                view.isSelected = false
                view.background = null
            }
        }
    }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 14f
        // Width 0 with weight 1 splits each row into seven equal cells.
        layoutParams = LayoutParams(0, (40 * density).toInt(), 1f)
    }

    private fun circle(color: String) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor(color))
    }
}
