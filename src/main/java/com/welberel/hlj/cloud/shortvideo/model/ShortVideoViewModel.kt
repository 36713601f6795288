/*
 * Backs the short-video screen: it pages through a video list, toggles a video's collect state,
 * fetches share data and logs page access. The page loader calls loadShortVideo for each fetch,
 * and loadShortVideo hands the page back through finishLoad. The loader's callbacks then post the
 * page to refresh or loadMore and post the end state to finishStatus. Results from collect and
 * from sharing reach the screen through their own LiveData. refresh cancels the stored load job
 * before paging restarts, and collect cancels any earlier collect job.
 */
package com.welberel.hlj.cloud.shortvideo.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.domain.ShareBean
import com.welberel.hlj.cloud.primary.manager.FunManager
import com.welberel.hlj.cloud.primary.uitl.FinishStatus
import com.welberel.hlj.cloud.primary.uitl.PageLoader
import com.welberel.hlj.cloud.primary.uitl.SingleLiveData
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.primary.uitl.initPageLoader
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.cloud.shortvideo.manager.ShortVideoService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 描述: 短视频
 */
class ShortVideoViewModel : BaseViewModel() {

    private val service by lazy {
        ShortVideoService
    }

    private val funManager by lazy {
        FunManager()
    }

    var shareBean: MutableLiveData<FunBean> = MutableLiveData()
    var getShareBean: MutableLiveData<ShareBean> = MutableLiveData()

    private val _loadMore = SingleLiveData<List<ShortVideoBean>>()
    val loadMore: LiveData<List<ShortVideoBean>> = _loadMore

    private val _refresh = SingleLiveData<List<ShortVideoBean>>()
    val refresh: LiveData<List<ShortVideoBean>> = _refresh

    private val _finishStatus = SingleLiveData<FinishStatus>()
    val finishStatus: LiveData<FinishStatus> = _finishStatus

    private val _collect = SingleLiveData<ShortVideoBean>()
    val collect: LiveData<ShortVideoBean> = _collect

    /**
     * Paging starts at page 1 with 20 items per page; postValue lets these callbacks run off the
     * main thread.
     */
    private val videoLoad: PageLoader<ShortVideoBean, Any> = initPageLoader<ShortVideoBean>(1, 20) {
        onLoad(::loadShortVideo)
        onRefresh { _refresh.postValue(it) }
        onLoadMore { _loadMore.postValue(it) }
        onFinishStatus { _finishStatus.postValue(it) }
    }

    private var _loadJob: Job? = null
    private var _collectJob: Job? = null

    fun saveLog(pageType: String, channelCode: String) {
        launchResult {
            service.saveAccessPageLog(pageType, channelCode, "")
        }
    }

    fun collect(bean: ShortVideoBean) {
        _collectJob?.cancel()
        // An isCollect of "0" calls collect and any other value calls clCollect; a null resId is
        // sent as an empty string.
        _collectJob = launchResult {
            (if (bean.isCollect != "0")
                funManager.clCollect(resId = bean.resId ?: "", resType = "")
            else
                funManager.collect(resId = bean.resId ?: "", resType = "")).fold({
                // On success the bean is changed in place, for example isCollect "0" with 5
                // collects becomes "1" with 6, and that same object is posted.
                if (bean.isCollect == "0") {
                    bean.isCollect = "1"
                    bean.collects += 1
                } else {
                    bean.isCollect = "0"
                    bean.collects -= 1
                }
                _collect.postValue(bean)
            }, ::handleFailure)
        }
    }

    fun refresh() {
        // Only refresh cancels the running load; loadMore starts its fetch without stopping one
        // already in flight.
        _loadJob?.cancel()
        videoLoad.refresh()
    }

    fun loadMore() {
        videoLoad.loadMore()
    }

    private fun loadShortVideo(refresh: Boolean, page: Int, pageSize: Int, extra: Any) {
        _loadJob = launchResult {
            service.queryList(page, pageSize).fold({
                videoLoad.finishLoad(refresh, it.curPageData)
            }, {
                // finishLoad still runs with null on failure, so the loader learns that this fetch
                // ended with no data.
                videoLoad.finishLoad(refresh, null)
                handleFailure(it)
            })
        }

    }

    /**
     * 分享
     */
    fun clickShare(resId: String, resType: String) {
        launchResult {
            funManager.share(resId = resId, resType = resType).fold(
                ::handleShareResult,
                ::handleFailure
            )
        }
    }

    private fun handleShareResult(result: FunBean) {
        // Only code "200" is posted; any other code shows the server message, or a default text
        // when msg is null.
        if (result.code == "200") {
            shareBean.postValue(result)
        } else {
            viewModelScope.launch {
                ToastUtils.showToast(result.msg ?: "操作失败")
            }
        }
    }

    private fun handleGetShareResult(result: ShareBean) {
        getShareBean.postValue(result)
    }

    fun getShare(resId: String, resType: String) {
        launchResult {
            funManager.getShare(resId = resId, resType = resType).fold(
                ::handleGetShareResult,
                ::handleFailure
            )
        }
    }
}
