/*
 * Backs a detail screen's comments and its praise, collect and share actions, publishing each
 * result through LiveData for the UI to observe. Comments are paged through a PageLoader whose
 * load callback runs the comment query, sending first-page results to refreshComments and later
 * pages to comments. Callers must pass the resource id through initFetchComments before refreshing
 * or loading more, because the loader keeps that id as its extra value and hands it back to each
 * load. Each action runs inside launchResult, and its successful result goes to a handler that
 * posts or toasts.
 */
package com.welberel.hlj.cloud.primary.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.domain.ShareBean
import com.welberel.hlj.cloud.primary.manager.CommentManager
import com.welberel.hlj.cloud.primary.manager.FunManager
import com.welberel.hlj.cloud.primary.uitl.PageLoader
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.primary.uitl.initPageLoader
import kotlinx.coroutines.launch

open class BaseDetailViewModel : BaseViewModel() {

    /**
     * Set by both praise and clPraise, and only when the response code is "200"; observers cannot
     * tell the two calls apart from this field alone.
     */
    var praiseBean = MutableLiveData<FunBean>()

    var collectBean = MutableLiveData<FunBean>()

    var shareBean = MutableLiveData<FunBean>()

    /**
     * Unlike the other action results, the share info is posted without checking a response code.
     */
    var getShareBean = MutableLiveData<ShareBean>()

    private val _comments = MutableLiveData<List<CommentBean>>()
    val comments: LiveData<List<CommentBean>> = _comments

    /**
     * Gets first-page results from refresh, while comments gets later pages from loadMore.
     */
    private val _refreshComments = MutableLiveData<List<CommentBean>>()
    val refreshComments: LiveData<List<CommentBean>> = _refreshComments


    // 评论提交成功
    var commentSuc = MutableLiveData<Boolean>()

    private val commentManager = CommentManager()

    private val funManager = FunManager()

    /**
     * Starts with an empty extra, so a refresh before initFetchComments would query comments with
     * an empty id.
     */
    private val pageLoader: PageLoader<CommentBean, String> =
        initPageLoader(extra = "") {
            // The loader calls loadComments with the refresh flag, page number, page size and the
            // current extra as the id.
            onLoad(this@BaseDetailViewModel::loadComments)
            onRefresh { _refreshComments.postValue(it) }
            onLoadMore { _comments.postValue(it) }
            onFinishStatus { }
        }


    /**
     * 提交评论
     */
    fun postComment(id: String, comment: String, resType: String = "") {
        launchResult {
            commentManager.postComment(comment, id, resType)
                .fold({ handlePostComment(it, id) }, ::handleFailure)
        }
    }

    /**
     * 初始化评论
     */
    fun initFetchComments(id: String) {
        // The id must be stored before the refresh, because the loader reads the extra when it
        // issues the load.
        pageLoader.setExtra(id)
        refreshComments()
    }

    /**
     * 加载评论
     */
    private fun loadComments(isRefresh: Boolean, pageNum: Int, pageSize: Int, id: String) {
        launchResult {
            commentManager.queryComments(id, pageNum, pageSize)
                .onLeft {
                    pageLoader.finishLoad(isRefresh, it.curPageData)
                }
                .onRight {
                    // On failure the load is finished with null data so the loader can leave its
                    // loading state before handleFailure runs.
                    pageLoader.finishLoad(isRefresh, null)
                    handleFailure(it)
                }
        }
    }

    /**
     * 点赞
     */
    fun praise(resId: String, resType: String) {
        launchResult {
            funManager.praise(resId, resType)
                .fold(::handlePraiseResult, ::handleFailure)
        }
    }

    fun getShare(resId: String, resType: String) {
        launchResult {
            funManager.getShare(resId, resType)
                .fold(::handleGetShareResult, ::handleFailure)
        }
    }

    /**
     * Shares the praise handler, so its result also lands in praiseBean.
     */
    fun clPraise(resId: String, resType: String) {
        launchResult {
            funManager.clPraise(resId, resType)
                .fold(::handlePraiseResult, ::handleFailure)
        }
    }

    /**
     * 收藏
     */
    fun collect(resId: String, resType: String) {
        launchResult {
            funManager.collect(resId, resType)
                .fold(::handleCollectResult, ::handleFailure)
        }
    }

    /**
     * 收藏
     */
    fun clCollect(resId: String, resType: String) {
        launchResult {
            funManager.clCollect(resId, resType)
                .fold(::handleCollectResult, ::handleFailure)
        }
    }

    /**
     * 分享
     */
    fun clickShare(resId: String, resType: String) {
        launchResult {
            funManager.share(resId, resType)
                .fold(::handleShareResult, ::handleFailure)
        }
    }


    /**
     * 刷新
     */
    fun refreshComments() {
        pageLoader.refresh()
    }


    /**
     * 加载更多
     */
    fun loadMoreComments() {
        pageLoader.loadMore()
    }

    private fun handlePostComment(it: String, id: String?) {
        commentSuc.postValue(true)
        // Reloads the first page so the comment list is refreshed after a successful post.
        refreshComments()
        // The toast is launched on viewModelScope, which runs on the main dispatcher.
        viewModelScope.launch {
            ToastUtils.showToast("评论成功，待后台审核")
        }
    }


    private fun handlePraiseResult(it: FunBean) {
        // Any code other than "200" shows the response's message, or a fallback text when the
        // message is null, and posts nothing.
        if (it.code == "200") {
            praiseBean.postValue(it)
        } else {
            viewModelScope.launch {
                ToastUtils.showToast(it.msg ?: "操作失败")
            }
        }
    }

    private fun handleShareResult(it: FunBean) {
        if (it.code == "200") {
            shareBean.postValue(it)
        } else {
            viewModelScope.launch {
                ToastUtils.showToast(it.msg ?: "操作失败")
            }
        }
    }

    private fun handleGetShareResult(it: ShareBean) {
        getShareBean.postValue(it)
    }

    private fun handleCollectResult(it: FunBean) {
        if (it.code == "200") {
            collectBean.postValue(it)
        } else {
            viewModelScope.launch {
                ToastUtils.showToast(it.msg ?: "操作失败")
            }
        }
    }

}
