/*
 * Wraps the short-video API calls for the user's works list, collected list, deleting a video and
 * logging a page access. Each method passes its arguments straight to the API and hands the call
 * to the base class's request, which yields either the bean or a FailureBean.
 */
package com.welberel.hlj.cloud.shortvideo.manager

import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.shortvideo.api.ShortVideoApi
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

class ShortVideoListManager : BaseManager() {
    /**
     * Created lazily on first use, so getService runs only when one of the methods below is first
     * called.
     */
    private val api by lazy { getService<ShortVideoApi>() }

    suspend fun workList(pageNumber: Int): ExtData<PagedBean<ShortVideoBean>, FailureBean> {
        return request(api.workList(curPage = pageNumber))
    }

    suspend fun collectList(pageNumber: Int): ExtData<PagedBean<ShortVideoBean>, FailureBean> {
        return request(api.collectList(curPage = pageNumber))
    }

    suspend fun delVideo(resId:String):ExtData<FunBean,FailureBean>{
        return request(api.delVideo(resId = resId))
    }

    suspend fun saveAccessPageLog(pageType: String, channelCode: String, resId: String): ExtData<SearchListBean, FailureBean> {
        return request(api.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }
}
