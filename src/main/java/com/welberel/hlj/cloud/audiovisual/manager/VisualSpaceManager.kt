/*
 * Loads a channel's audio-visual listing and logs page access through AudiovisualApi, with each
 * call passed to the inherited request and typed as ExtData with FailureBean.
 */
package com.welberel.hlj.cloud.audiovisual.manager

import com.welberel.hlj.cloud.audiovisual.api.AudiovisualApi
import com.welberel.hlj.cloud.audiovisual.domain.VisualSpaceBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class VisualSpaceManager : BaseManager() {

    /**
     * Created through getService on first use, separately for each instance.
     */
    private val service:AudiovisualApi by lazy { getService(AudiovisualApi::class.java) }

    /**
     * The code given here is sent to the API as channelCode.
     */
    suspend fun audioVisualList(
        code:String,
    ):ExtData<VisualSpaceBean,FailureBean> = request(service.audioVisualList(channelCode = code))

    /**
     * Arguments are passed by name, so each reaches the API parameter of the same name.
     */
    suspend fun saveAccessPageLog(
        pageType:String,
        channelCode:String,
        resId:String,
    ):ExtData<SearchListBean,FailureBean> = request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))

}
