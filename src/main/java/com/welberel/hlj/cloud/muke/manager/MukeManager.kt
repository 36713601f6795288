/*
 * Wraps MukeApi calls used around a course: detail, recommendations, class teacher list, sign-up,
 * play counting, access logging and study records. All methods except studyRecord are suspend
 * functions that pass the API call to BaseManager.request and return an ExtData. studyRecord
 * instead runs its call synchronously and unwraps the response body itself, blocking the calling
 * thread until the request finishes.
 */
package com.welberel.hlj.cloud.muke.manager

import com.welberel.hlj.cloud.muke.MukeApi
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

import java.io.IOException

class MukeManager :BaseManager(){
    private val service = getService(MukeApi::class.java)

    suspend fun classTeacher(resType:String="COURSE")
            : ExtData<ClassTeachListBean, FailureBean> = request(service.classTeacher(resType))

    suspend fun saveAccessPageLog(pageType: String,channelCode:String,resId:String): ExtData<SearchListBean, FailureBean> {
        return request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }

    //添加内容播放量
    suspend fun addPlayNum(id: String): ExtData<SearchListBean, FailureBean> {
        // The id is sent by name as the resId argument.
        return request(service.addPlayNum(resId = id))
    }

    suspend fun courseDetail(id: String): ExtData<CourseDetailBean, FailureBean> {
        return request(service.courseDetail(id))
    }


    suspend fun recommendList(resId:String)
            : ExtData<ArrayList<RecommendBean>, FailureBean> = request(service.recommendList(resId))

    suspend fun singUpLearn(resourceId:String):
            ExtData<FunBean, FailureBean>{
        // The resourceId goes to MukeApi.singUp, and the FunBean result comes back wrapped in
        // ExtData.
        return request(service.singUp(resourceId))
    }

    /**
     * Returns the FunBean model only when the HTTP response succeeds, has a body, and that body's
     * status is 200; otherwise it returns null. For example, an HTTP 200 reply whose body status
     * is 500 yields null.
     */
    fun studyRecord(resId:String,chapterId:String,endTime:Int,ratio:Double):FunBean?{
        return try {
            // Retrofit's execute() runs the request on the current thread rather than suspending.
            val response = service.studyRecord(resId,chapterId,endTime,ratio).execute()
            val funBeanBean: BaseDataBean<FunBean>? = response.body()
            if (response.isSuccessful && funBeanBean != null && funBeanBean.status == 200) {
                funBeanBean.model
            } else {
                null
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
