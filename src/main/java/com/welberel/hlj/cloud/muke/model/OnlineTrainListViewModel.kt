/*
 * Loads the tag list, course types and one page of courses for the online training channel through
 * a single MukeListManager, each call inside launchResult. Results are published to LiveData
 * fields with postValue.
 */
package com.welberel.hlj.cloud.muke.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.muke.manager.MukeListManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel

class OnlineTrainListViewModel : BaseViewModel() {

    var tagList = MutableLiveData<ArrayList<TagBean>>()

    var typeList = MutableLiveData<ArrayList<CourseTypeBean>>()

    var courseList = MutableLiveData<ClassTeachListBean>()

    private val manager = MukeListManager()

    /**
     * The third argument is always an empty string, and nothing is posted back to observers.
     */
    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            manager.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun tagList() {
        launchResult {
            manager.tagList("CHANNEL_ONLINETRAIN").fold(::handlerTagList) {
                // failures are ignored
            }
        }
    }

    private fun handlerTagList(list: ArrayList<TagBean>) {
        // postValue can be called from a background thread, and observers receive only the latest
        // of several quick posts.
        tagList.postValue(list)
    }

    fun typeList() {
        launchResult {
            manager.typeList("CHANNEL_ONLINETRAIN").fold(::handlerTypeList) {
                // failures are ignored
            }
        }
    }

    private fun handlerTypeList(list: ArrayList<CourseTypeBean>) {
        typeList.postValue(list)
    }

    /**
     * The view model does not merge pages: each call replaces courseList with the single page
     * returned.
     */
    fun list(resourceId: String, containName: String, typeId: String, sortId: String, pageNumber: Int) {
        launchResult {
            // Unlike the tag and type loads, a failure here is passed to handleFailure.
            manager.courseList(resourceId, containName, typeId, sortId, pageNumber, "CHANNEL_ONLINETRAIN").fold(::handlerList, ::handleFailure)
        }
    }

    private fun handlerList(bean: ClassTeachListBean) {
        courseList.postValue(bean)
    }

}
