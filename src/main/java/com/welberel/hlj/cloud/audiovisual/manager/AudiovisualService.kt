/*
 * Wraps audio endpoints of AudiovisualApi as suspend calls. Each method builds the API call from
 * its arguments and hands it to the inherited request, returning an ExtData typed with the
 * response bean and FailureBean. Because this is an object, all callers share one lazily obtained
 * service.
 */
package com.welberel.hlj.cloud.audiovisual.manager

import com.welberel.hlj.cloud.audiovisual.api.AudiovisualApi
import com.welberel.hlj.cloud.audiovisual.domain.AudioDetailBean
import com.welberel.hlj.cloud.audiovisual.domain.AudioRecommendBean
import com.welberel.hlj.cloud.audiovisual.domain.BaseEntityBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

object AudiovisualService :BaseManager() {

    /**
     * Obtained from getService on the first method call rather than when the object loads, then
     * reused.
     */
    private val api:AudiovisualApi by lazy { getService(AudiovisualApi::class.java) }

    /**
     * UserManger.userId() is evaluated on each call and sent with the audio id.
     */
    suspend fun queryAudioDetail(
        id:String,
    ):ExtData<BaseEntityBean<AudioDetailBean>,FailureBean> = request(api.queryAudioDetail(id, UserManger.userId()))

    suspend fun queryAudioRecommend(
        resId:String,
    ):ExtData<ArrayList<AudioRecommendBean>,FailureBean> = request(api.queryAudioRecommend(resId))

    /**
     * Only an id is sent and no page number, although the result is typed as a PagedBean.
     */
    suspend fun queryAudioList(
        id:String,
    ):ExtData<PagedBean<AudioDetailBean>,FailureBean> = request(api.queryAudioList(id))

    /**
     * Same page-log call as in the other managers. The caller's channelCode is sent as the API's
     * channelCode argument.
     */
    suspend fun saveAccessPageLog(
        pageType:String,
        channelCode:String,
        resId:String,
    ):ExtData<SearchListBean,FailureBean> = request(api.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
}
