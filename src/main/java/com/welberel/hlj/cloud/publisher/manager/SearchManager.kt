/*
 * Runs a keyword search through HomeApi and returns the result wrapped by BaseManager's request in
 * an ExtData typed by SearchListBean and FailureBean.
 */
package com.welberel.hlj.cloud.publisher.manager

import com.welberel.hlj.cloud.publisher.HomeApi
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager

class SearchManager : BaseManager() {
    suspend fun searchList(keyWord:String): ExtData<SearchListBean, FailureBean>{
        // Looks up the HomeApi service on every call instead of keeping it in a field.
        return request(getService(HomeApi::class.java).searchList(keyWord = keyWord))
    }
}
