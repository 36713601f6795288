/*
 * Forwards a resource id to AudiovisualApi calls for video detail, play counting and
 * recommendations; the page log also sends a page type and channel code. Each call goes through
 * the inherited request and comes back as an ExtData with FailureBean for failures. Unlike
 * AudiovisualService this is a class, so each instance holds its own lazily created service.
 */
package com.welberel.hlj.cloud.audiovisual.manager

import com.welberel.hlj.cloud.audiovisual.api.AudiovisualApi
import com.welberel.hlj.cloud.audiovisual.domain.VisualDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class VisualDetailManager : BaseManager() {

    private val api:AudiovisualApi by lazy { getService(AudiovisualApi::class.java) }

    /**
     * resId is sent as the API's id argument, whereas the other methods here pass it as resId.
     */
    suspend fun visualDetail(
        resId:String
    ): ExtData<VisualDetailBean,FailureBean> = request(api.visualDetail(id = resId))

    suspend fun saveAccessPageLog(
        pageType: String, channelCode: String, resId: String,
    ): ExtData<SearchListBean,FailureBean> = request(api.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))

    /**
     * The resource id is passed as the API's resId argument. The result is typed as SearchListBean,
     * like the page log.
     */
    suspend fun addPlayNum(
        resId:String,
    ): ExtData<SearchListBean,FailureBean> = request(api.addPlayNum(resId = resId))

    suspend fun recommendList(
        resId:String,
    ):ExtData<ArrayList<RecommendBean>,FailureBean> = request(api.recommendList(resId = resId))
}
