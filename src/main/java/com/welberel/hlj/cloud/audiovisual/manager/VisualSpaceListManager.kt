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
     * The parameter names differ from the API's. pageSize goes to contentLevel, typeId to subId,
     * sort to orderType, and code to allIds. Swapping any of these sends values under the wrong
     * query names.
     */
    suspend fun videoAudioList(
        pageSize:Int,
        typeId:String,
        sort:String,
        code:String,
    ): ExtData<VisualSpaceBean,FailureBean> = request(service.videoAudioList(contentLevel = pageSize ,subId = typeId, orderType = sort, allIds = code))

    /**
     * Passed by the named argument api so that request receives the service call.
     */
    suspend fun saveAccessPageLog(
        pageType:String,
        channelCode:String,
        resId:String,
    ): ExtData<SearchListBean,FailureBean> = request(api = service.saveAccessPageLog(pageType = pageType, channel = channelCode, resId = resId))
}
