/*
 * Fetches cultural-activity data through an ActivityManager and publishes each result to its own
 * LiveData for the UI to observe. Each public request method runs the manager call inside
 * launchResult and folds the outcome into a private handler that posts the value, or into a
 * failure handler. Failures of the activity-list request go to listFailure, while those of the
 * other requests go to the inherited handleFailure. The log request only fires the call and
 * publishes nothing.
 */
package com.welberel.hlj.cloud.activity.model

import androidx.lifecycle.MutableLiveData
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.activity.domain.ActivityListBean
import com.welberel.hlj.cloud.activity.domain.ActivityTypeBean
import com.welberel.hlj.cloud.activity.domain.CityListBean
import com.welberel.hlj.cloud.activity.manager.ActivityManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean

/**
 *
 *  文化活动ViewModel
 *
 */
class ActivityViewModel : BaseViewModel() {

    /**
     * Filled only by calendarDate on success and replaced wholesale on each call.
     */
    var calendarData = MutableLiveData<ArrayList<CalendarDateBean>>()
    var activityDateData = MutableLiveData<ArrayList<ActivityBean>>()

    var activityType = MutableLiveData<ArrayList<ActivityTypeBean>>()

    var cityList = MutableLiveData<CityListBean>()

    var activityList = MutableLiveData<ActivityListBean>()
    /**
     * Receives failures of activityList alone, so a list screen can react to them apart from the
     * other requests.
     */
    var listFailure = MutableLiveData<FailureBean>()

    private val manager = ActivityManager()


    fun calendarDate(year: Int, month: String) {
        launchResult {
            manager.calendarDate(year, month)
                .fold(::handlerCalendar, ::handleFailure)
        }
    }

    fun activityDateData(date: String) {
        launchResult {
            manager.activityDateData(date)
                .fold(::handlerActivityDate, ::handleFailure)
        }
    }

    /**
     * The manager's result is neither folded nor posted, and an empty string is passed as its
     * third argument.
     */
    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            manager.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun activityType() {
        launchResult {
            manager.activityType().fold(::handlerActivityType, ::handleFailure)
        }
    }

    fun cityList() {
        launchResult {
            manager.cityList().fold(::handlerCityList, ::handleFailure)
        }
    }

    /**
     * Because pageNumber follows the defaulted sortType, a caller that omits sortType must pass
     * pageNumber by name.
     */
    fun activityList(
        cityId: String,
        typeId: String,
        stateId: String,
        sortType: String = "0",
        pageNumber: Int
    ) {
        launchResult {
            manager.activityList(
                cityId,
                typeId,
                stateId,
                sortType,
                pageNumber
            ).fold(::handlerActivityList, ::handleActivityListFailure)
        }
    }


    /**
     * postValue lets these handlers run off the main thread; if several values are posted before
     * the main thread runs, observers get only the last.
     */
    private fun handlerCalendar(list: ArrayList<CalendarDateBean>) = calendarData.postValue(list)

    private fun handlerActivityDate(list: ArrayList<ActivityBean>) = activityDateData.postValue(list)

    private fun handlerActivityType(list: ArrayList<ActivityTypeBean>) = activityType.postValue(list)

    private fun handlerCityList(bean: CityListBean) = cityList.postValue(bean)

    private fun handlerActivityList(bean: ActivityListBean) = activityList.postValue(bean)

    /**
     * Public, unlike the success handlers, so other code can also push a FailureBean into
     * listFailure.
     */
    fun handleActivityListFailure(errorBean: FailureBean) = listFailure.postValue(errorBean)
}
