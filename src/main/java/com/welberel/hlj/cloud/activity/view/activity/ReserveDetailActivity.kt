/*
 * Books tickets for one activity: loads its sessions, groups them into one entry per date for a
 * horizontal date strip and a calendar popup, and lists the time periods of the chosen date.
 * loadData asks the view model for sessions, and showSession sorts them and passes them through
 * formatData. Date taps and calendar picks both go through sessionClick, while a period tap sets
 * sessionId and the ticket limit. submit checks the form before calling the view model, and
 * reserveSuccess opens a result window that can cancel the booking. sessionList, timeList and
 * calendarList are the shared state behind the adapters and the calendar.
 */
package com.welberel.hlj.cloud.activity.view.activity

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.getDate
import com.welberel.hlj.bridge.util.getTimestamp
import com.welberel.hlj.bridge.util.getWeek
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.domain.ActivityReserveBean
import com.welberel.hlj.cloud.activity.domain.ReserveBean
import com.welberel.hlj.cloud.activity.domain.ReserveSessionBean
import com.welberel.hlj.cloud.activity.domain.ReserveTimeBean
import com.welberel.hlj.cloud.activity.model.ReserveDetailViewModel
import com.welberel.hlj.cloud.activity.view.adapter.ActivitySessionAdapter
import com.welberel.hlj.cloud.activity.view.adapter.ActivityTimePeriodAdapter
import com.welberel.hlj.cloud.activity.view.component.CalendarWindow
import com.welberel.hlj.cloud.activity.view.component.ReserveNumView
import com.welberel.hlj.cloud.activity.view.component.ReserveResultWindow
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.load
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setResStr
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.uitl.CountDownTimerUtils
import com.welberel.hlj.net.RetrofitInstance

class ReserveDetailActivity : BaseActivity() {

    private val viewModel by viewModels<ReserveDetailViewModel>()
    private var activityId = ""
    /**
     * Holds the sessionId of the last tapped time period and is sent by submit.
     */
    private var sessionId = ""
    /**
     * Mirrors the count shown in et_reserve_num; both are reset together whenever the date or
     * period changes.
     */
    private var ticketNum = 0

    private val sessionList = ArrayList<ReserveBean>()
    private val sessionAdapter by lazy { ActivitySessionAdapter(sessionList) }
    private val timeList = ArrayList<ReserveTimeBean>()
    private val timeAdapter by lazy { ActivityTimePeriodAdapter(timeList) }

    private val calendarWindow by lazy { CalendarWindow(this) }
    /**
     * One activityDate string per distinct date, in the same order as sessionList, so an index in
     * one list names the same date in the other.
     */
    private val calendarList = ArrayList<String>()
    private val reserveResultWindow by lazy { ReserveResultWindow(this) }

    private val downTimerUtil by lazy {
        // Counts down 60000 ms in 1000 ms ticks, which is 60 one-second steps, on the send-code
        // view.
        CountDownTimerUtils(findViewById(R.id.tv_send_code), 60000L, 1000L)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_detail
    }

    override fun initData() {
        // Reads the extra that start() puts under "var1"; start() always passes a non-null string.
        activityId = intent.getStringExtra("var1").toString()

        findViewById<EditText>(R.id.et_reserve_people).setText(UserManger.user()?.nickname)
        findViewById<EditText>(R.id.et_phone_num).setText(UserManger.user()?.phone)
    }

    override fun initListener() {
        setBack()
        observe(this,viewModel.activitySession, ::showSession)
        observe(this,viewModel.sendCode) {
            showToast("发送成功")
        }
        observe(this,viewModel.activityReserve, ::reserveSuccess)
        observe(this,viewModel.cancelReserve) {
            // Only code "1" counts as a successful cancel, and the result window closes either
            // way.
            if (it.code == "1") showToast("取消预约成功") else showToast("取消预约失败")
            reserveResultWindow.dismissWindow()
        }
        observe(this,viewModel.cancelReserveFail) {
            showToast("取消预约失败")
            reserveResultWindow.dismissWindow()
        }

        // Keeps ticketNum and the visible count in step, because submit reads the count from the
        // text view, not from ticketNum.
        findViewById<ReserveNumView>(R.id.rn_number).setNumChangeListener {
            ticketNum = it
            findViewById<TextView>(R.id.et_reserve_num).text = ticketNum.toString()
        }
        findViewById<ImageView>(R.id.iv_select_date).setOnClickListener {
            calendarWindow.showWindow(it)
        }
        findViewById<TextView>(R.id.tv_select_date).setOnClickListener {
            calendarWindow.showWindow(it)
        }
        calendarWindow.setOnItemClickListener {
            // Matches the picked date against calendarList, then scrolls the strip to the same
            // index and selects that index in sessionList.
            calendarList.forEachIndexed { index, s ->
                if (s == it.date) {
                    sessionScrollPosition(index)
                    sessionClick(index, sessionList[index])
                }
            }
        }

        findViewById<ImageView>(R.id.iv_image_code).setOnClickListener {
            findViewById<ImageView>(R.id.iv_image_code)
                .load(RetrofitInstance.getInstance().imageCode())
        }
        // Triggers the click once so the first image code loads when the screen is set up.
        findViewById<ImageView>(R.id.iv_image_code).performClick()

        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone_num).text.toString()
            if (phone.isEmpty()) {
                showToast("手机号码不能为空")
                return@setOnClickListener
            }
            // The countdown starts before the SMS request is made, whatever its outcome.
            startDownTimer()
            viewModel.sendSmsCode(phone)
        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            submit()
        }
    }

    override fun loadData() {
        viewModel.activitySession(activityId)
    }

    private fun showSession(bean: ReserveSessionBean) {
        bean.curPageData.notNullOrEmpty {
            // Sorts by comparing activityDate strings, so sessions with the same date end up next
            // to each other, which formatData needs for grouping.
            it.sortWith { o1, o2 ->
                o1.activityDate.compareTo(o2.activityDate)
            }
            sessionList.clear()
            sessionList.addAll(formatData(it))

            val dateLayoutManager = LinearLayoutManager(this)
            dateLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.rv_date_list).layoutManager = dateLayoutManager
            findViewById<RecyclerView>(R.id.rv_date_list).adapter = sessionAdapter
            sessionAdapter.notifyDataSetChanged()
            // The first date is shown by default, since formatData always adds an entry for the
            // first element of a non-empty input.
            val sessionBean = sessionList[0]
            findViewById<TextView>(R.id.tv_date).setStr(sessionBean.date)
            findViewById<TextView>(R.id.tv_ticket_notice_content).setStr(sessionBean.ticketPurchaseNotice)
            // Fills the reservable-count text with the first session's maxNum and a literal "0".
            findViewById<TextView>(R.id.tv_can_reserve_num).setResStr(
                R.string.can_reserve_num,
                sessionBean.maxNum.toString(), "0"
            )
            timeList.clear()
            sessionBean.timeList.notNullOrEmpty {
                timeList.addAll(it)
            }
            findViewById<RecyclerView>(R.id.rv_period_list).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_period_list).adapter = timeAdapter
            sessionAdapter.setItemClick { position, bean ->
                sessionClick(position, bean)
            }
            timeAdapter.setItemClick { position, bean ->
                if (timeAdapter.selectPosition == position) {
                    findViewById<ReserveNumView>(R.id.rn_number).setMaxNum(0)
                } else {
                    findViewById<ReserveNumView>(R.id.rn_number).setMaxNum(bean.num)
                }
                findViewById<ReserveNumView>(R.id.rn_number).setNum(0)
                // setNum does not call the listener, so the count submit reads is reset here too.
                ticketNum = 0
                findViewById<TextView>(R.id.et_reserve_num).text = "0"
                timeAdapter.setSelect(position)
                // An absent sessionId on the period becomes "".
                sessionId = bean.sessionId.orEmpty()
            }
        }
    }

    private fun reserveSuccess(bean: ActivityReserveBean) {
        reserveResultWindow.setData(bean)
        reserveResultWindow.showWindow(findViewById(R.id.tv_submit))
        // The listener is set again on each success; the window hands back the value that
        // cancelReserve needs.
        reserveResultWindow.setOnCancelReserveListener {
            viewModel.cancelReserve(it)
        }

    }

    private fun sessionClick(position: Int, bean: ReserveBean) {
        sessionAdapter.setSelect(position)
        findViewById<TextView>(R.id.tv_date).setStr(bean.date)
        findViewById<TextView>(R.id.tv_ticket_notice_content).setStr(bean.ticketPurchaseNotice)
        // Switching date clears the period selection with -1, and with it the ticket count, and
        // reloads the periods for that date.
        timeList.clear()
        timeAdapter.setSelect(-1)
        ticketNum = 0
        findViewById<ReserveNumView>(R.id.rn_number).setMaxNum(0)
        findViewById<ReserveNumView>(R.id.rn_number).setNum(0)
        findViewById<TextView>(R.id.et_reserve_num).text = "0"
        bean.timeList.notNullOrEmpty {
            timeList.addAll(it)
        }
        // The period list is replaced in place, so the adapter must be told to redraw it.
        timeAdapter.notifyDataSetChanged()
    }

    /**
     * Merges sorted sessions into one ReserveBean per date, with all of that date's periods in its
     * timeList. For input A and B on one day and C on the next, the result is [A holding periods A
     * and B, C holding period C], and calendarList gets two entries. Only neighbouring elements
     * with equal timestamps merge, so the order from showSession matters. The header fields of a
     * date, such as notice and maxNum, come from that date's first session.
     */
    private fun formatData(list: ArrayList<ReserveBean>): ArrayList<ReserveBean> {
        val resultList = ArrayList<ReserveBean>()
        calendarList.clear()
        var lastTimestamp = 0L
        var timeList: ArrayList<ReserveTimeBean>? = null
        // Loops over a copy of the list, but date, week, day and timeList are written onto the
        // same bean objects the input holds.
        mutableListOf<ReserveBean>(*list.toTypedArray()).apply {
            forEach {
                val timestamp = it.activityDate.getTimestamp()
                it.date = timestamp.getDate("yyyy年MM月")
                it.week = timestamp.getWeek()
                it.day = timestamp.getDate("dd")

                val reserveTimeBean = ReserveTimeBean()
                reserveTimeBean.sessionId = it.sessionId
                reserveTimeBean.totalNum = it.totalNum
                reserveTimeBean.num = it.maxNum
                // Both times are parsed with "yyyy-MM-dd HH:mm" and shown as "HH:mm - HH:mm".
                reserveTimeBean.timePeriod =
                    it.startTime.getTimestamp("yyyy-MM-dd HH:mm").getDate("HH:mm") + " - " +
                            it.endTime.getTimestamp("yyyy-MM-dd HH:mm").getDate("HH:mm")

                // The same date as the previous session adds a period to the current group. A new
                // date starts a fresh list, records the date for the calendar, and keeps this bean
                // as that date's entry.
                if (lastTimestamp == timestamp) {
                    timeList?.add(reserveTimeBean)
                } else {
                    lastTimestamp = timestamp
                    timeList = ArrayList()
                    timeList?.add(reserveTimeBean)
                    calendarList.add(it.activityDate)
                    it.timeList = timeList
                    resultList.add(it)
                }
            }
        };
        // Gives the calendar popup the distinct dates collected above, in strip order.
        calendarWindow.setSchemeData(calendarList)
        return resultList
    }

    private fun sessionScrollPosition(position: Int) {
        // The cast relies on showSession having set a LinearLayoutManager on the date strip.
        val manager = findViewById<RecyclerView>(R.id.rv_date_list).layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(position, 0)
    }

    private fun submit() {
        val reservePeople = findViewById<EditText>(R.id.et_reserve_people).text.toString()
        if (reservePeople.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        val reserveNum = findViewById<TextView>(R.id.et_reserve_num).text.toString()
        // toInt works here because the code only ever writes digits into this view.
        if (reserveNum.toInt() <= 0) {
            showToast("请添加预订票数")
            return
        }
        val phoneNum = findViewById<EditText>(R.id.et_phone_num).text.toString()
        if (phoneNum.isEmpty()) {
            showToast("请输入电话号码")
            return
        }
        val imageVerCode = findViewById<EditText>(R.id.et_image_ver_code).text.toString()
        if (imageVerCode.isEmpty()) {
            showToast("请输入图形验证码")
            return
        }
        val phoneVerCode = findViewById<EditText>(R.id.et_phone_ver_code).text.toString()
        if (phoneVerCode.isEmpty()) {
            showToast("请输入短信验证码")
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_agree).isChecked) {
            showToast("请同意预订须知")
            return
        }
        // Argument order follows the view model's parameter list: image code, activity, count,
        // session, name, phone, SMS code.
        viewModel.activityReserve(
            imageVerCode,
            activityId,
            reserveNum,
            sessionId,
            reservePeople,
            phoneNum,
            phoneVerCode
        )
    }

    private fun startDownTimer() {
        downTimerUtil.start()
    }

    companion object {
        fun start(activityId: String?) {
            val intent = Intent()
            // Stores the id under the key initData reads, with null turned into "".
            intent.putExtra("var1", activityId.orEmpty())
            TaskUtils.start(intent, ReserveDetailActivity::class.java)
        }
    }

}
