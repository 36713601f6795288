/*
 * Builds a month calendar inside a caller-supplied LinearLayout, with a header showing the
 * previous, current and next month, and routes user actions out through two callbacks. Paging
 * months, by header taps or swipes, fires the month callback with the year and month string, and
 * the caller then fetches that month's marked days. It feeds them back through setSchemeData so
 * the CalendarView draws marks on those days. Selecting a day fires the date callback with a
 * year-month-day string. Callbacks are held one at a time, so registering again replaces the
 * earlier one.
 */
package com.welberel.cloud.culture.component

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.hlj.bridge.util.getTimestamp
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.calendar.Calendar
import com.welberel.hlj.calendar.CalendarView
import com.welberel.hlj.calendar.util.getCalendarScheme
import com.welberel.hlj.bridge.util.getDate
import com.welberel.hlj.cloud.R
import java.util.ArrayList
import java.util.HashMap

class CalendarViewHelper(private val context: Context, layout: LinearLayout) {
    private lateinit var tvPreMonth: TextView
    private lateinit var tvYearMonth: TextView
    private lateinit var tvNextMonth: TextView
    private lateinit var mCalendar: CalendarView
    val year: Int get() = mCalendar.curYear
    val month: String get() = mCalendar.strCurMonth
    /**
     * Joins the calendar's current year with the string forms of its month and day, in the same
     * layout that onCalendarSelect builds.
     */
    val date: String get() = "${mCalendar.curYear}-${mCalendar.strCurMonth}-${mCalendar.strCurDay}"
    private var loadCalendarDataCallBack: ((year: Int, month: String) -> Unit)? = null
    private var loadDateDataCallback: ((date: String) -> Unit)? = null

    init {
        layout.orientation = LinearLayout.VERTICAL
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_calendar_view, layout, true)
        tvPreMonth = rootView.findViewById(R.id.tv_pre_month)
        tvYearMonth = rootView.findViewById(R.id.tv_current_year_month)
        tvNextMonth = rootView.findViewById(R.id.tv_next_month)
        mCalendar = rootView.findViewById(R.id.cv_calendar)
        initCalendar()
    }

    private fun initCalendar() {
        // These are vars because the month-change lambda below captures and reassigns them before
        // it rewrites the header.
        var preMonth = context.getString(R.string.how_month, mCalendar.preMonth) // 上个月
        var curYearMonth =
            context.getString(R.string.how_year_how_month, mCalendar.curYear, mCalendar.curMonth) // 当前年 月
        var nextMonth = context.getString(R.string.how_month, mCalendar.nextMonth) // 下个月
        setCalendarText(preMonth, curYearMonth, nextMonth) // 初始化文本
        tvPreMonth.setOnClickListener {
            mCalendar.scrollToPre(true)
        }
        tvNextMonth.setOnClickListener {
            mCalendar.scrollToNext(true)
        }
        // Requests the new month's data first and then recomputes all three labels from the
        // changed month, so the header always matches the visible page.
        mCalendar.setOnMonthChangeListener {
            loadCalendarDataCallBack?.invoke(it.year, it.monthToString())
            Log.e("TAG", "initCalendar: ${it.year}, ${it.month} , ${it.day}")
            preMonth = context.getString(R.string.how_month, it.preMonth)
            curYearMonth = context.getString(R.string.how_year_how_month, it.year, it.month)
            nextMonth = context.getString(R.string.how_month, it.nextMonth)
            setCalendarText(preMonth, curYearMonth, nextMonth)
        }
        mCalendar.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            // Runs whether or not isClick is set, so a selection made from code also triggers a
            // day-data load.
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                calendar?.run {
                    val date = "${year}-${monthToString()}-${dayToString()}"
                    loadDateDataCallback?.invoke(date)
                }
            }
        })
    }

    /**
     * Entries with a null or blank day are skipped. Each remaining day string is turned into a
     * timestamp and then split back into numeric year, month and day fields, so differently
     * formatted strings for one day give the same key. The Calendar's toString is used as the key,
     * so duplicate days collapse into one mark.
     */
    fun setSchemeData(list: ArrayList<CalendarDateBean>) {
        list.notNullOrEmpty {
            val map: MutableMap<String, Calendar> = HashMap()
            for (dateBean in it) {
                val day = dateBean.day
                if (!day.isNullOrBlank()) {
                    val timestamp = getTimestamp(day)
                    val calendar = getCalendarScheme(
                        getDate(timestamp, "yyyy").toInt(),
                        getDate(timestamp, "MM").toInt(),
                        getDate(timestamp, "dd").toInt()
                    )
                    map[calendar.toString()] = calendar
                }
            }
            mCalendar.setSchemeDate(map)
        }
    }

    /**
     * Passes a map the caller has already keyed straight to the CalendarView, with no filtering.
     */
    fun setSchemeData(schemeMap: HashMap<String, Calendar>) {
        mCalendar.setSchemeDate(schemeMap)
    }

    private fun setCalendarText(preMonth: String, curYearMonth: String, nextMonth: String) {
        tvPreMonth.text = preMonth
        tvYearMonth.text = curYearMonth
        tvNextMonth.text = nextMonth
    }

    fun setLoadCalendarDataCallBack(loadCalendarDataCallBack: (year: Int, month: String) -> Unit) {
        this.loadCalendarDataCallBack = loadCalendarDataCallBack
    }

    fun setLoadDateDataCallback(loadDateDataCallback: (date: String) -> Unit) {
        this.loadDateDataCallback = loadDateDataCallback
    }
}
