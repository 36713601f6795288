/*
 * Fetches the data for the culture and live-listing screens through CultureListManager and
 * publishes each result on its own LiveData. Every public method wraps its manager call in
 * launchResult and folds the outcome. A success goes to a private handler that posts the value to
 * the matching field. A failure goes to the inherited handleFailure, except for liveList, whose
 * failures go to loadMoreFail.
 */
package com.welberel.cloud.culture.model

import androidx.lifecycle.MutableLiveData
import com.welberel.cloud.culture.domain.CalendarDateBean
import com.welberel.cloud.culture.domain.CultureDataBean
import com.welberel.cloud.culture.domain.CultureLiveBean
import com.welberel.cloud.culture.domain.LiveListBean
import com.welberel.cloud.culture.domain.LiveTypeBean
import com.welberel.cloud.culture.manager.CultureListManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.net.bean.FailureBean

class CultureListViewModel : BaseViewModel(){

    var cultureData:MutableLiveData<ArrayList<CultureDataBean>> = MutableLiveData()
    var calendarList:MutableLiveData<ArrayList<CalendarDateBean>> = MutableLiveData()
    var liveDateList:MutableLiveData<ArrayList<CultureLiveBean>> = MutableLiveData()
    var liveTypeList:MutableLiveData<ArrayList<LiveTypeBean>> = MutableLiveData()
    var liveListData:MutableLiveData<LiveListBean> = MutableLiveData()
    /**
     * Only liveList writes here, so an observer of this field sees paging failures and no other
     * request's errors.
     */
    var loadMoreFail:MutableLiveData<FailureBean> = MutableLiveData()

    val manager = CultureListManager()

    /**
     * The manager's result is not folded, so neither success nor failure of the log call reaches
     * any observer.
     */
    fun saveLog(pageType:String,channelCode:String){
        launchResult {
            manager.saveAccessPageLog(pageType,channelCode,"")
        }
    }

    fun cultureData(){
        launchResult {
            manager.cultureData().fold(::handlerCultureData,::handleFailure)
        }
    }

    fun calendarDate(year:Int,month:String){
        launchResult {
            manager.calendarDate(year,month).fold(::handlerCalendarDate,::handleFailure)
        }
    }

    fun liveDateData(liveData:String){
        launchResult {
            manager.liveDate(liveData).fold(::handlerLiveDateData,::handleFailure)
        }
    }

    fun liveType(){
        launchResult {
            manager.liveType().fold(::handlerLiveTypeData,::handleFailure)
        }
    }

    // Failures while paging are reported separately from the general failure handler
    fun liveList(typeId:String,state:String,sortType:String,pageNumber:Int){
        // The page number is forwarded unchanged, and each response replaces liveListData's value,
        // so nothing in this class merges pages.
        launchResult {
            manager.liveList(typeId,state,sortType,pageNumber).fold(::handlerLiveList,::handlerLoadMoreFail)
        }
    }



    private fun handlerCultureData(list:ArrayList<CultureDataBean>){
        // postValue can be called off the main thread. If several posts land before the main
        // thread runs, observers may see only the last value.
        cultureData.postValue(list)
    }

    private fun handlerCalendarDate(list:ArrayList<CalendarDateBean>){
        calendarList.postValue(list)
    }

    private fun handlerLiveDateData(list:ArrayList<CultureLiveBean>){
        liveDateList.postValue(list)
    }

    private fun handlerLiveTypeData(list:ArrayList<LiveTypeBean>){
        liveTypeList.postValue(list)
    }

    private fun handlerLiveList(bean:LiveListBean){
        liveListData.postValue(bean)
    }

    private fun handlerLoadMoreFail(errorBean:FailureBean){
        loadMoreFail.postValue(errorBean)
    }

}
