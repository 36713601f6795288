/*
 * Fetches city and site data for city switching through CommonApi. Each suspend call looks up the
 * service anew and wraps its request with BaseManager's request into an ExtData typed by the
 * expected bean and FailureBean.
 */
package com.welberel.hlj.cloud.publisher.manager

import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.publisher.domain.SiteCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchCityBean
import com.welberel.hlj.cloud.publisher.domain.SwitchNewCityBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class SwitchCityManager : BaseManager() {
    suspend fun cityList(): ExtData<SwitchCityBean, FailureBean> {
        return request(getService(CommonApi::class.java).cityList())
    }

    /**
     * Returns the same SwitchCityBean type as cityList, so both results can be parsed alike.
     */
    suspend fun cityNewList(): ExtData<SwitchCityBean, FailureBean> {
        return request(getService(CommonApi::class.java).cityNewList())
    }

    suspend fun cityChangeNewList(cityId: String,areaId: String): ExtData<SwitchNewCityBean, FailureBean> {
        // Arguments are passed by position, so cityId and areaId must stay in the order CommonApi
        // declares them.
        return request(getService(CommonApi::class.java).cityChangeNewList(cityId,areaId))
    }

    suspend fun citySiteList(cityCode: String): ExtData<SiteCityBean, FailureBean> {
        return request(getService(CommonApi::class.java).citySiteList(cityCode))
    }
}
