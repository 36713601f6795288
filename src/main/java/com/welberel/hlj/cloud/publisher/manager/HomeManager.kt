/*
 * Gives suspend calls for the home screen data: banners, the old and new module lists, and
 * page-visit logging. Each call runs the matching HomeApi request through BaseManager's request.
 * The result comes back as an ExtData typed by the expected bean and FailureBean.
 */
package com.welberel.hlj.cloud.publisher.manager

import com.welberel.hlj.cloud.publisher.HomeApi
import com.welberel.hlj.cloud.publisher.domain.BannerListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleListBean
import com.welberel.hlj.cloud.publisher.domain.ModuleNewListBean
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class HomeManager : BaseManager() {
    /**
     * Looked up once when the manager is built and shared by all four calls.
     */
    private val service = getService(HomeApi::class.java)

    suspend fun banner(): ExtData<BannerListBean, FailureBean> {
        return request(service.banner())
    }

    suspend fun moduleList(): ExtData<ModuleListBean, FailureBean>{
        return request(service.moduleList())
    }

    suspend fun moduleNewlist(): ExtData<ModuleNewListBean, FailureBean>{
        return request(service.moduleNewList())
    }

    /**
     * Named arguments bind each value to its HomeApi parameter, so the order of the parameters
     * here need not match that declaration.
     */
    suspend fun saveAccessPageLog(pageType: String,channelCode: String,resId: String): ExtData<SearchListBean, FailureBean>{
        return request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }
}
