/*
 * Loads the tags, course types, course pages and teacher pages for a course listing screen from
 * MukeListManager, and publishes each result to its own LiveData. Each loader folds the result
 * that launchResult yields: a success goes to a private handler that posts it, and a tag or type
 * failure is dropped.
 */
package com.welberel.hlj.cloud.muke.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.muke.manager.MukeListManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel

class MukeListViewModel: BaseViewModel() {

    var tagList = MutableLiveData<ArrayList<TagBean>>()
    var typeList = MutableLiveData<ArrayList<CourseTypeBean>>()
    /**
     * Courses and teachers share the bean type but use separate holders, so loading one kind of
     * page never replaces the other.
     */
    var courseList = MutableLiveData<ClassTeachListBean>()
    var teacherList = MutableLiveData<ClassTeachListBean>()

    private val manager = MukeListManager()

    fun tagList() {
        launchResult {
            manager.tagList().fold(::handlerTagList) {
                // failures are ignored here
            }
        }
    }

    fun typeList() {
        launchResult {
            manager.typeList().fold(::handlerTypeList) {
                // failures are ignored here
            }
        }
    }

    /**
     * Each call posts a whole page that replaces the previous value.
     */
    fun courseList(resourceId: String, containName: String, typeId: String,
                   sortId: String, pageNumber: Int) {
        launchResult {
            manager.courseList(resourceId, containName, typeId, sortId, pageNumber)
                .fold(::handlerCourseList, ::handleFailure)
        }
    }

    fun teacherList(typeId: String, sortId: String, pageNumber: Int) {
        launchResult {
            manager.teacherList(typeId, sortId, pageNumber)
                .fold(::handlerTeacherList, ::handleFailure)
        }
    }

    /**
     * postValue can be called from any thread.
     */
    private fun handlerTagList(list: ArrayList<TagBean>) {
        tagList.postValue(list)
    }

    private fun handlerTypeList(list: ArrayList<CourseTypeBean>) {
        typeList.postValue(list)
    }

    private fun handlerCourseList(bean: ClassTeachListBean) {
        courseList.postValue(bean)
    }

    private fun handlerTeacherList(bean: ClassTeachListBean) {
        teacherList.postValue(bean)
    }
}
