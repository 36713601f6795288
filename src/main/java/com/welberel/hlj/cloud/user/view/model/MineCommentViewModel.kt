/*
 * Backs a list of the user's own comments. refresh and loadMore go through pageLoader, which calls
 * fetchComments. Its results come back through the callbacks registered in the page loader and are
 * posted to the matching LiveData. deleteComment posts the removed item separately.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.uitl.FinishStatus
import com.welberel.hlj.cloud.primary.uitl.PageLoader
import com.welberel.hlj.cloud.primary.uitl.SingleLiveData
import com.welberel.hlj.cloud.primary.uitl.initPageLoader
import com.welberel.hlj.cloud.user.api.UserService
import com.welberel.hlj.cloud.user.domain.UserComment

class MineCommentViewModel : BaseViewModel() {
    private val service = UserService

    private val _refresh = SingleLiveData<List<UserComment>>()
    private val _loadMore = SingleLiveData<List<UserComment>>()
    private val _finishStatus = SingleLiveData<FinishStatus>()
    private val _delComment = SingleLiveData<UserComment>()
    val delComment: LiveData<UserComment> = _delComment
    val refresh: LiveData<List<UserComment>> = _refresh
    val loadMore: LiveData<List<UserComment>> = _loadMore
    val finishStatus: LiveData<FinishStatus> = _finishStatus

    /**
     * Each callback only forwards the loader's output to its LiveData, so observers see refreshed
     * pages, appended pages and finish states on separate streams.
     */
    private val pageLoader: PageLoader<UserComment, Any> = initPageLoader(1, 100) {
        onLoad(::fetchComments)
        onFinishStatus { _finishStatus.postValue(it) }
        onLoadMore { _loadMore.postValue(it) }
        onRefresh { _refresh.postValue(it) }
    }

    /**
     * On success the item passed in is posted back, not a server reply. On failure nothing is
     * posted.
     */
    fun deleteComment(item: UserComment) {
        launchResult {
            service.deleteComment(item.logId).fold({
                _delComment.postValue(item)
            }, ::handleFailure)
        }
    }

    fun refresh() {
        pageLoader.refresh()
    }

    fun loadMore() {
        pageLoader.loadMore()
    }

    private fun fetchComments(refresh: Boolean, page: Int, size: Int, extra: Any) {
        launchResult {
            // The left value carries the fetched page. finishLoad hands its curPageData to the
            // loader, which routes it to refresh or load-more by the flag. A failure still calls
            // finishLoad with null.
            service.queryComments(page, size).onLeft {
                pageLoader.finishLoad(refresh, it.curPageData)
            }.onRight { pageLoader.finishLoad(refresh, null); handleFailure(it) }
        }
    }
}
