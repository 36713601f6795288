/*
 * Plain mutable holder for a booking answer; every field is a nullable string, so a missing value
 * stays null.
 */
package com.welberel.hlj.cloud.activity.domain

/**
 * The answer to an activity booking: code "200" when it was booked, then the booking's record id
 * (used to cancel it), its QR code image and what was booked.
 */
class ActivityReserveBean {
    var code: String? = null
    var recordId: String? = null
    var qrCode: String? = null
    var activityName: String? = null
    var orderNum: String? = null
    var linkMan: String? = null
    var phone: String? = null
    var activityTime: String? = null
    var activityPlace: String? = null
}
