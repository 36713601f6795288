/*
 * Fetches banners for a site and channel and passes request's ExtData through without further
 * checks; the service is looked up on each call.
 */
package com.welberel.hlj.cloud.primary.manager

import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.domain.BannerBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class BannerManager: BaseManager() {

    suspend fun banner(siteId : String, channelCode : String): ExtData<List<BannerBean>, FailureBean> {
        val service = getService(CommonApi::class.java)
        return request(service.banner(siteId,channelCode))

    }

}
