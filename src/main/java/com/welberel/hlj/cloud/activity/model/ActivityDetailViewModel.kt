/*
 * Backs an activity detail page. Each public method starts a coroutine through the inherited
 * launchResult and calls ActivityDetailManager. A successful detail or recommendation load posts
 * its result into a LiveData the UI observes, and a failed one goes to the inherited
 * handleFailure.
 */
package com.welberel.hlj.cloud.activity.model

import androidx.lifecycle.MutableLiveData

import com.welberel.hlj.cloud.activity.domain.ActivityBean
import com.welberel.hlj.cloud.activity.domain.ActivityDetailBean
import com.welberel.hlj.cloud.activity.manager.ActivityDetailManager
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel

class ActivityDetailViewModel : BaseDetailViewModel() {
    /**
     * Within this class, only handlerActivityDetail writes here.
     */
    var detailData = MutableLiveData<ActivityDetailBean>()

    var recommendList = MutableLiveData<ArrayList<ActivityBean>>()

    private val manager = ActivityDetailManager()

    fun activityDetail(resId:String) {
        launchResult {
            manager.activityDetail(resId).fold(::handlerActivityDetail,::handleFailure)
        }
    }

    fun saveLog(pageType:String,channelCode:String,resId:String) {
        launchResult{
            // The log result is not folded, so neither its success nor its failure reaches any
            // LiveData or handleFailure.
            manager.saveAccessPageLog(pageType,channelCode,resId)
        }
    }

    fun recommendList(resId:String) {
        launchResult {
            manager.recommendList(resId).fold(::handlerRecommendList,::handleFailure)
        }
    }

    private fun handlerActivityDetail(bean:ActivityDetailBean){
        // postValue may run on a background thread, and observers get the value on the main
        // thread. If posts come quickly, only the latest one is delivered.
        detailData.postValue(bean)
    }

    private fun handlerRecommendList(list:ArrayList<ActivityBean>){
        recommendList.postValue(list)
    }
}
