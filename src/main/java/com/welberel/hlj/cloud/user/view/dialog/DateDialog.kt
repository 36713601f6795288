/*
 * Bottom dialog where the user picks a year, month and day on three number pickers and gets back
 * the date as a zero-padded year-month-day string. The chosen parts live in _year, _month and
 * _day, which start at today's date. A change of year or month rebuilds the day picker so its
 * range fits that month, and createDay clamps the day to fit. onSelect sets the callback and
 * returns the dialog for chaining.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import java.util.Calendar

class DateDialog : BottomDialog() {

    /**
     * Does nothing by default, so confirming without onSelect only closes the dialog.
     */
    private var _select: (date: String) -> Unit = {}

    /**
     * Read once for the starting values, then reused by createDay to measure month lengths.
     */
    private val calendar = Calendar.getInstance()
    private var _year = calendar[Calendar.YEAR]
    private var _month = calendar[Calendar.MONTH] + 1
    private var _day = calendar[Calendar.DAY_OF_MONTH]

    override fun getLayoutId() = R.layout.dialog_date

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // For example, 2024, 3, 7 becomes "2024-03-07".
            val date = String.format("%d-%02d-%02d", _year, _month, _day)
            _select(date)
            dismiss()
        }

        // 初始化时间数据
        createYear(_year)
        // The day range depends on the year and the month, so it is built last.
        createMonth(_month)
        createDay(_year, _month, _day)

        // 年，-50 ~+1
        requireView().findViewById<NumberPickerView>(R.id.npYear).setOnValueChangedListener { picker, oldVal, newVal ->
            _year = newVal
            createDay(_year, _month, _day)
        }

        // 月，1-12
        requireView().findViewById<NumberPickerView>(R.id.npMonth).setOnValueChangedListener { picker, oldVal, newVal ->
            _month = newVal
            createDay(_year, _month, _day)
        }

        // 日
        requireView().findViewById<NumberPickerView>(R.id.npDay).setOnValueChangedListener { picker, oldVal, newVal ->
            _day = newVal
        }
    }

    fun onSelect(select: (date: String) -> Unit) = this.also {
        _select = select
    }

    private fun createYear(year: Int) {
        // For example, 2024 gives a range of 1974 to 2025, which is 52 values.
        val begin = year - 50
        val end = year + 1
        println("Year-> begin:$begin-end:$end")
        setRange(requireView().findViewById(R.id.npYear), begin, end, Array(end - begin + 1) { (it + begin).toString() })

        requireView().findViewById<NumberPickerView>(R.id.npYear).value = year
    }

    private fun createMonth(month: Int) {
        setRange(requireView().findViewById(R.id.npMonth), 1, 12, Array(13) { (it + 1).toString() })
        requireView().findViewById<NumberPickerView>(R.id.npMonth).value = month
    }

    private fun createDay(year: Int, month: Int, day: Int) {
        // 先置为1号，避免月底日期溢出到下个月
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.YEAR] = year
        // Calendar months start at zero, so March (3) is stored as 2.
        calendar[Calendar.MONTH] = month - 1
        // 每月最大天数不一样，闰年等
        val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        println("Day-> $year-$month-$day max:$max")
        setRange(requireView().findViewById(R.id.npDay), 1, max, Array(max + 1) { (it + 1).toString() })
        // Day is clamped to the month's length, e.g. 31 becomes 30 for April, and _day with it.
        _day = minOf(day, max)
        requireView().findViewById<NumberPickerView>(R.id.npDay).value = _day
    }
}
