/*
 * Wraps the station endpoints of StationsApi (home statistics, province venue, city venue list and
 * access-page logging) as suspend functions, so they must be called from a coroutine. Each passes
 * the API call through BaseManager's request and returns an ExtData holding either the typed bean
 * or a FailureBean.
 */
package com.welberel.hlj.cloud.stations.manager

import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.stations.StationsApi
import com.welberel.hlj.cloud.stations.bean.CityVenueBean
import com.welberel.hlj.cloud.stations.bean.ProvinceVenueBean
import com.welberel.hlj.cloud.stations.bean.StatisticsDataBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class StationsManager: BaseManager() {

    /**
     * Built once per manager instance via getService and shared by all four methods.
     */
    private val service: StationsApi = getService(StationsApi::class.java)

    /**
     * 获取站首页统计数据
     */
    suspend fun statisticsData(): ExtData<StatisticsDataBean, FailureBean> {
        return request(service.statisticsData())
    }

    /**
     * 获取省站数据
     */
    suspend fun provinceVenue(): ExtData<ProvinceVenueBean, FailureBean> {
        return request(service.provinceVenue())
    }

    /**
     * 获取市站列表
     */
    suspend fun cityVenueList(): ExtData<ArrayList<CityVenueBean>, FailureBean> {
        return request(service.cityVenueList())
    }

    /**
     * 保存访问日志
     */
    suspend fun saveAccessPageLog(pageType: String, channelCode: String, resId: String):ExtData<SearchListBean, FailureBean>{
        // The three values go through unchanged as named arguments, and the reply is typed as
        // SearchListBean.
        return request(service.saveAccessPageLog(pageType = pageType, channelCode = channelCode, resId = resId))
    }
}
