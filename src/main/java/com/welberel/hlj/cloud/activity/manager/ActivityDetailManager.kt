/*
 * Thin data layer for the activity detail page: each suspend method passes its arguments unchanged
 * to one ActivityApi endpoint and returns whatever the inherited request helper yields for that
 * call.
 */
package com.welberel.hlj.cloud.activity.manager

import com.welberel.hlj.cloud.activity.ActivityApi
import com.welberel.hlj.net.manager.BaseManager

class ActivityDetailManager : BaseManager() {
    private val service = getService(ActivityApi::class.java)

    suspend fun activityDetail(resId:String) = request(service.activityDetail(resId))

    suspend fun recommendList(resId:String) = request(service.recommendList(resId))

    suspend fun saveAccessPageLog(pageType:String,channelCode:String,resId:String) = request(service.saveAccessPageLog(pageType = pageType,channelCode = channelCode,resId = resId))
}
