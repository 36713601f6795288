/*
 * Exposes suspend wrappers over MukeApi list endpoints: tags, course types, course lists, teacher
 * lists and page-access logging. Each method builds the API call from its arguments and hands it
 * to BaseManager.request. That call returns an ExtData pairing the result bean with FailureBean.
 */
package com.welberel.hlj.cloud.muke.manager

import com.welberel.hlj.cloud.muke.MukeApi
import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class MukeListManager : BaseManager() {

    /**
     * Created once per manager instance through BaseManager.getService and shared by every method
     * here.
     */
    private val service = getService(MukeApi::class.java)

    /**
     * Defaults to the CHANNEL_MOOCTRAIN column.
     */
    suspend fun tagList(columnCode: String="CHANNEL_MOOCTRAIN"):
            ExtData<ArrayList<TagBean>, FailureBean> = request(service.tagList(columnCode))

    /**
     * Uses the same CHANNEL_MOOCTRAIN default as tagList, so both query the same column unless a
     * code is passed.
     */
    suspend fun typeList(columnCode: String="CHANNEL_MOOCTRAIN"):
            ExtData<ArrayList<CourseTypeBean>, FailureBean> = request(service.typeList(columnCode))

    /**
     * Makes the same call as MukeManager.saveAccessPageLog; arguments go by name, so their order
     * in MukeApi does not matter.
     */
    suspend fun saveAccessPageLog(pageType: String,channelCode:String,resId:String): ExtData<SearchListBean, FailureBean> {
        return request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }

    /**
     * The return type is inferred from MukeApi.courseList. Arguments are passed by position, so
     * their order here must match that declaration, while channelCode falls back to
     * CHANNEL_MOOCTRAIN.
     */
    suspend fun courseList(articleClassifyId: String,searchWord:String,types:String,mode:String,page:Int,channelCode:String="CHANNEL_MOOCTRAIN")
            = request(service.courseList(articleClassifyId,searchWord,types,mode,page,channelCode))

    /**
     * The page is sent as the curPage argument by name; orderBy is passed through unchanged.
     */
    suspend fun teacherList(articleClassifyId: String,orderBy:String,page:Int)
            : ExtData<ClassTeachListBean, FailureBean> = request(service.teacherList(articleClassifyId,orderBy,curPage = page))


}
