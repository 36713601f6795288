/*
 * Shows a month calendar in a popup under an anchor view, with previous, current and next month
 * labels above it. Construction inflates the layout, configures the popup and binds the views,
 * then wires the calendar, so the views must be looked up before initCalendar runs. setSchemeData
 * marks dates from string input. Tapping a marked date passes its Calendar to the listener from
 * setOnItemClickListener and closes the popup. showWindow opens the popup or shuts it.
 */
package com.welberel.hlj.cloud.activity.view.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.getDate
import com.welberel.hlj.bridge.util.getTimestamp
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.calendar.Calendar
import com.welberel.hlj.calendar.CalendarView
import com.welberel.hlj.calendar.util.getCalendarScheme
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity

class CalendarWindow(private val context: BaseActivity) {

    private lateinit var pop: PopupWindow
    private lateinit var tvPreMonth: TextView
    private lateinit var tvYearMonth: TextView
    private lateinit var tvNextMonth: TextView
    private lateinit var mCalendar: CalendarView


    private var onItemClickListener: ((Calendar) -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.window_calendar, null)
        // Popup width is the screen width less 20dp, and its height follows the content.
        pop = PopupWindow(
            view,
            ScreenUtils.getScreenWidth(context) - dp2px(20f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        pop.run {
            setBackgroundDrawable(null)
            isOutsideTouchable = true
            // Setting both focusable and outside touchable lets a tap outside the popup or the
            // back key dismiss it.
            isFocusable = true
            animationStyle = R.style.SortWindow
            setOnDismissListener {
            }
        }
        tvPreMonth = view.findViewById(R.id.tv_pre_month)
        tvYearMonth = view.findViewById(R.id.tv_current_year_month)
        tvNextMonth = view.findViewById(R.id.tv_next_month)
        mCalendar = view.findViewById(R.id.cv_calendar)

        // Runs last because it reads mCalendar and writes the three labels; calling it earlier
        // would hit uninitialized lateinit fields.
        initCalendar()
    }

    private fun initCalendar() {
        // The labels start from the calendar's current month, and the month change listener below
        // keeps them in step after that.
        val preMonth = context.getString(R.string.how_month, mCalendar.preMonth)
        val yearMonth = context.getString(R.string.how_year_how_month, mCalendar.curYear, mCalendar.curMonth)
        val nextMonth = context.getString(R.string.how_month, mCalendar.nextMonth)
        setCalendarText(preMonth, yearMonth, nextMonth)

        tvPreMonth.setOnClickListener {
            mCalendar.scrollToPre(true)
        }
        tvNextMonth.setOnClickListener {
            mCalendar.scrollToNext(true)
        }

        mCalendar.setOnMonthChangeListener {
            val preMonth = context.getString(R.string.how_month, it.preMonth)
            val yearMonth = context.getString(R.string.how_year_how_month, it.year, it.month)
            val nextMonth = context.getString(R.string.how_month, it.nextMonth)
            setCalendarText(preMonth, yearMonth, nextMonth)
        }

        // The listener is read at tap time, so setOnItemClickListener may be called after
        // construction; with none set, the tap only closes the popup.
        mCalendar.setOnSchemeDateSelectListener {
            onItemClickListener?.invoke(it)
            dismissWindow()
        }
    }

    fun setSchemeData(list: ArrayList<String>) {
        list.notNullOrEmpty({
            // Entries are keyed by the scheme's string form, so two inputs on the same day leave
            // one entry.
            val map = HashMap<String, Calendar>()
            for (item in it) {
                if (item.isBlank()) continue
                val time = item.getTimestamp()
                // Each part is formatted and then parsed as an integer, so "03" from "MM" becomes
                // month 3.
                val year = getDate(time, "yyyy").toInt()
                val month = getDate(time, "MM").toInt()
                val day = getDate(time, "dd").toInt()
                val scheme = getCalendarScheme(year, month, day)
                map[scheme.toString()] = scheme
            }
            mCalendar.setSchemeDate(map)
        })
    }

    private fun setCalendarText(preMonth: String, yearMonth: String, nextMonth: String) {
        tvPreMonth.text = preMonth
        tvYearMonth.text = yearMonth
        tvNextMonth.text = nextMonth
    }

    fun showWindow(view: View) {
        // A second call while the popup is shown closes it instead of reopening it.
        if (pop.isShowing) {
            pop.dismiss()
        } else {
            // The popup is offset 10dp left and 10dp down from the anchor's bottom-left corner.
            pop.showAsDropDown(view, dp2px(-10F), dp2px(10F))
        }
    }

    fun dismissWindow() {
        if (pop.isShowing) {
            pop.dismiss()
        }
    }

    fun setOnItemClickListener(onItemClickListener: ((Calendar) -> Unit)) {
        this.onItemClickListener = onItemClickListener
    }



}
