/*
 * Loads one culture item's detail and its recommended live list through CultureDetailManager, and
 * exposes each result through its own LiveData. Each request runs inside the inherited
 * launchResult, and its result is split by fold. Success goes to a private handler that posts the
 * value. Failure goes to handleFailure.
 */
package com.welberel.cloud.culture.model

import androidx.lifecycle.MutableLiveData
import com.welberel.cloud.culture.domain.CultureDetailBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.manager.CultureDetailManager
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel

class CultureDetailViewModel : BaseDetailViewModel() {

    /**
     * Observers of this and recommendList receive a new value each time the matching request
     * succeeds.
     */
    var detailData = MutableLiveData<CultureDetailBean>()
    var recommendList = MutableLiveData<ArrayList<CultureLiveBean>>()

    private val manager = CultureDetailManager()


    fun cultureDetail(resId:String){
        launchResult {
            manager.cultureDetail(resId)
                .fold(::handlerDetailData, ::handleFailure)
        }
    }

    fun recommendList(resId:String){
        launchResult {
            manager.recommendList(resId)
                .fold(::handleRecommendList, ::handleFailure)
        }
    }


    /**
     * postValue is used rather than setValue because this runs from the launchResult block, which
     * need not be on the main thread.
     */
    private fun handlerDetailData(bean:CultureDetailBean){
        detailData.postValue(bean)
    }

    private fun handleRecommendList(list:ArrayList<CultureLiveBean>){
        recommendList.postValue(list)
    }
}
