/*
 * Loads a resource's comments page by page, publishes the total count and posts new comments.
 * fetchComments must run first, because it builds the PageLoader that loadMore and refresh act on.
 * It also wires loadComment in as the loader's fetch step, with results going to comments on
 * load-more and to refreshComments on refresh.
 */
package com.welberel.hlj.cloud.shortvideo.model

import androidx.lifecycle.LiveData

import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.manager.CommentManager
import com.welberel.hlj.cloud.primary.uitl.PageLoader
import com.welberel.hlj.cloud.primary.uitl.Params
import com.welberel.hlj.cloud.primary.uitl.SingleLiveData

import kotlinx.coroutines.Job

class CommentViewModel : BaseViewModel() {
    private val services: CommentManager by lazy { CommentManager() }

    private var commentLoad: PageLoader<CommentBean, String>? = null

    private val _comments: SingleLiveData<List<CommentBean>> = SingleLiveData<List<CommentBean>>()
    val comments: LiveData<List<CommentBean>> = _comments

    private val _refreshComments = SingleLiveData<List<CommentBean>>()
    val refreshComments: LiveData<List<CommentBean>> = _refreshComments

    private val _commentSum: SingleLiveData<Int> = SingleLiveData<Int>()
    val commentSum: LiveData<Int> = _commentSum
    /**
     * Tracks the in-flight page fetch so that a new loader or a refresh can cancel it before
     * starting another.
     */
    private var loadJob: Job? = null
    fun fetchComments(id: String) {
        commentLoad = PageLoader<CommentBean, String>(Params(1, 20, id))
        commentLoad?.apply {
            onLoad(::loadComment)
            onLoadMore(_comments::postValue)
            onRefresh(_refreshComments::postValue)
            // Cancelling here keeps a fetch started for the previous id from finishing into the
            // new loader, since loadComment reads commentLoad when it completes.
            loadJob?.cancel()
            loadMore()
        }
    }

    fun loadMore() {
        commentLoad?.loadMore()
    }

    private fun refresh() {
        loadJob?.cancel()
        commentLoad?.refresh()
    }

    fun postComment(id: String, text: CharSequence) {
        launchResult {
            services.postComment(text.toString(), id, "")
                .fold({ refresh() }) {
                    handleFailure(it)
                }
        }
    }

    private fun loadComment(refresh: Boolean, page: Int, size: Int, id: String) {
        loadJob = launchResult {
            services.queryComments(id, page, size).fold({
                // A missing total is posted as 0.
                _commentSum.postValue(it.allDataCount?.toInt() ?: 0)
                commentLoad?.finishLoad(refresh, it.curPageData)
            }) {
                // A failed fetch still calls finishLoad with null, closing the load under the same
                // refresh flag before the failure is handled.
                commentLoad?.finishLoad(refresh, null)
                handleFailure(it)
            }
        }
    }


}
