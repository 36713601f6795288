/*
 * Mutable holder of one slot; the counts default to 0, and the id and label default to null.
 */
package com.welberel.hlj.cloud.activity.domain

/**
 * One time slot of a booking day, built from a session: its id, the places left ([totalNum]), the
 * most places one booking may take ([num]) and its label, e.g. "09:00 - 11:30".
 */
class ReserveTimeBean {
    var sessionId: String? = null
    var totalNum: Int = 0
    var num: Int = 0
    var timePeriod: String? = null
}
