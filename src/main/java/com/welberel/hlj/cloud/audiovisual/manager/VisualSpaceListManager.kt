package com.welberel.hlj.cloud.audiovisual.manager

import com.welberel.hlj.cloud.audiovisual.api.AudiovisualApi
import com.welberel.hlj.cloud.audiovisual.domain.ListTypeBean
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class VisualSpaceListManager : BaseManager() {

    private val service:AudiovisualApi by lazy { getService(AudiovisualApi::class.java) }

    suspend fun visualType(
        code:String
    ): ExtData<ArrayList<ListTypeBean>,FailureBean> = request(service.visualType(code))

    /**
     * The parameter names differ from the API's. pageNumber goes to curPage, typeId to channelClassifyId, sort to sortType, and code to channelCode.
     */
    suspend fun videoAudioList(
        pageNumber:Int,
        typeId:String,
        sort:String,
        code:String,
    ): ExtData<VisualSpaceBean,FailureBean> = request(service.videoAudioList(curPage = pageNumber, channelClassifyId = typeId, sortType = sort, channelCode = code))

    /**
     * Passed by the named argument call so that request receives the service call.
     */
    suspend fun saveAccessPageLog(
        pageType:String,
        channelCode:String,
        resId:String,
    ): ExtData<SearchListBean,FailureBean> = request(call = service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
}
