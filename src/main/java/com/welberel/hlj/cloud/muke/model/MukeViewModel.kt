/*
 * Fetches classroom and teacher lists through MukeManager, publishes each to its own LiveData, and
 * records page-access logs. Each request runs inside launchResult, where a successful result is
 * posted to the matching LiveData and a failure goes to handleFailure.
 */
package com.welberel.hlj.cloud.muke.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.manager.MukeManager
import com.welberel.hlj.cloud.primary.base.BaseViewModel

class MukeViewModel : BaseViewModel() {

    private val manager = MukeManager()

    var classRoomList = MutableLiveData<ClassTeachListBean>()

    var teacherList = MutableLiveData<ClassTeachListBean>()

    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            // The log call's result is not examined, so a failed log reaches no handler here.
            manager.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun classRoom() {
        launchResult {
            manager.classTeacher()
                .fold(::handlerClassData, ::handleFailure)
        }
    }

    fun teacher() {
        launchResult {
            // This is the same manager call as classRoom but with the "TEACHER" argument, so both
            // lists share one bean type and differ only in the LiveData they fill.
            manager.classTeacher("TEACHER")
                .fold(::handlerTeacherData, ::handleFailure)
        }
    }

    private fun handlerClassData(bean: ClassTeachListBean) {
        // postValue allows posting from a background thread, and observers get only the latest
        // value if several are posted before it is dispatched.
        this.classRoomList.postValue(bean)
    }


    private fun handlerTeacherData(bean: ClassTeachListBean) {
        this.teacherList.postValue(bean)
    }

}
