/*
 * Exposes OtherApi as suspend calls that pass each Call through the inherited request and return
 * ExtData, with the data as Left and a FailureBean as Right. Every dictionary query hits one
 * endpoint with a different group constant from OtherApi.Dict. The city and region queries also
 * share one endpoint and differ only in level. checkImageCode alone skips request and reads the
 * HTTP response itself.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.domain.RegionBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager
import retrofit2.awaitResponse

object OtherService : BaseManager() {
    private val api by lazy {
        getService(OtherApi::class.java)
    }

    suspend fun queryArea(): ExtData<PagedBean<RegionBean>, FailureBean> {
        return request(api.queryArea())
    }

    suspend fun queryProvince(): ExtData<PagedBean<RegionBean>, FailureBean> {
        return request(api.queryProvince())
    }

    /**
     * queryCity sends plevels "1" and queryRegion sends "2" for the same kind of parent code.
     */
    suspend fun queryCity(code: String): ExtData<PagedBean<RegionBean>, FailureBean> {
        return request(api.queryRegion(code, "1"))
    }

    suspend fun queryRegion(code: String): ExtData<PagedBean<RegionBean>, FailureBean> {
        return request(api.queryRegion(code, "2"))
    }

    suspend fun queryGender(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.GENDER))
    }

    suspend fun queryWorkStatus(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.WORK_STATUS))
    }

    suspend fun queryEdu(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.EDU))
    }

    suspend fun queryService(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.SERVICE))
    }

    suspend fun queryIdType(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.ID_TYPE))
    }

    suspend fun queryOutlook(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryDict(OtherApi.Dict.POLITICAL_OUTLOOK))
    }

    suspend fun queryVideoSort(): ExtData<List<DictBean>, FailureBean> {
        return request(api.queryVideoSort(OtherApi.Dict.SHORT_VIDEO))
    }

    /**
     * Returns false for a non-2xx status, an empty body or a false success(). Exceptions thrown by
     * awaitResponse, such as network errors, are not caught here and reach the caller.
     */
    suspend fun checkImageCode(code: String): Boolean {
        val response = api.checkImageCode(code = code).awaitResponse()
        if (!response.isSuccessful) return false
        return response.body()?.success() ?: false
    }

}
