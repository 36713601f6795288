/*
 * Wraps activitySession's reply, listing sessions under curPageData, which may be null.
 */
package com.welberel.hlj.cloud.activity.domain

import java.util.ArrayList

class ReserveSessionBean {
    // 返回的列表
    var curPageData: ArrayList<ReserveBean>? = null
}
