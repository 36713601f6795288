/*
 * Activity list and calendar queries: every method passes its arguments unchanged to one
 * ActivityApi endpoint and returns the inherited request helper's result. No state is kept beyond
 * the service, so the methods can be called in any order.
 */
package com.welberel.hlj.cloud.activity.manager

import com.welberel.hlj.cloud.activity.ActivityApi
import com.welberel.hlj.net.manager.BaseManager

class ActivityManager : BaseManager() {
    private val service = getService(ActivityApi::class.java)

    suspend fun calendarDate(year:Int,month:String) = request(service.calendarDate(year,month))

    suspend fun activityDateData(date:String) = request(service.activityDateData(date))

    suspend fun activityType() = request(service.activityType())

    suspend fun cityList() = request(service.cityList())

    suspend fun saveAccessPageLog(pageType:String,channelCode:String,resId:String) = request(service.saveAccessPageLog(pageType = pageType,channelCode = channelCode,resId = resId))

    /**
     * The five filters are passed by position, so this order must match the parameter order of
     * ActivityApi.activityList.
     */
    suspend fun activityList(cityId:String,typeId:String,stateId:String,sortType:String,pageNumber:Int) = request(service.activityList(cityId,typeId,stateId,sortType,pageNumber))
}
