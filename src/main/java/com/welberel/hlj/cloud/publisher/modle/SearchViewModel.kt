/*
 * Runs a keyword search in a coroutine started by launchResult. Success is published through the
 * searchList LiveData, and failure goes to BaseViewModel's handleFailure.
 */
package com.welberel.hlj.cloud.publisher.modle

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.publisher.manager.SearchManager

class SearchViewModel : BaseViewModel() {
    var searchList = MutableLiveData<SearchListBean>()
    val manager = SearchManager()

    fun searchList(keyWord: String) {
        launchResult {
            manager.searchList(keyWord).fold(::handleSearchData, ::handleFailure)
        }
    }

    private fun handleSearchData(bean: SearchListBean) {
        // postValue may be called off the main thread; LiveData then delivers the bean to
        // observers on the main thread.
        searchList.postValue(bean)
    }
}
