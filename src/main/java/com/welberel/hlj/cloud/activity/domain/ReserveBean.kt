/*
 * One bookable session from activitySession, with capacity, notice, date labels and time slots.
 */
package com.welberel.hlj.cloud.activity.domain

import java.util.ArrayList

class ReserveBean {
    var activityId: String? = null
    /**
     * The capacity counts start at 0 when the reply leaves them out.
     */
    var maxNum: Int = 0
    var totalNum: Int = 0
    var ticketPurchaseNotice: String? = null
    var sessionId: String? = null
    var week: String? = null
    var day: String? = null
    var date: String? = null
    var timeList: ArrayList<ReserveTimeBean>? = null

    // 预约场次的日期
    var activityDate: String = ""

    // 预约开始时间
    var startTime: String = ""

    // 预约结束时间
    var endTime: String = ""
}
