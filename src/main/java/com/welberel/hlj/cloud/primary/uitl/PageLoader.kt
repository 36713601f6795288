/*
 * Runs paged loading from Params. refresh and loadMore fire the registered load callback with
 * mode, page, size and extra, and the caller must answer with finishLoad, which updates state and
 * reports data and a FinishStatus. A load stays pending, blocking loadMore, until finishLoad runs.
 */
package com.welberel.hlj.cloud.primary.uitl

class PageLoader<T,P>(val params: com.welberel.hlj.cloud.primary.uitl.Params<P>) {
    private var isLoading: Boolean = false
    private var curPage:Int = params.initPage //当前页码
    private var isCanLoader: Boolean = true //是否可以加载
    private var _refresh:(List<T>) -> Unit = {} //刷新回调
    private var _loadMore: (List<T>) -> Unit = {} //加载更多回调
    private var _load: (isRefresh: Boolean,curPage:Int,size:Int,extra:P) -> Unit = { _,_,_,_ -> } //加载回调
    private var _finishStatus: (finishStatus: FinishStatus) -> Unit = {} //加载结束状态回调

    fun setExtra(extra:P){
        params.extra = extra
    }

    /**
     * 刷新
     */
    fun refresh(){
        reset()
        isLoading = true
        // Refresh skips the guards in loadMore, so it starts even while a load is pending or after
        // the end was reached.
        _load(true,curPage,params.size,params.extra as P)
    }

    /**
     * 加载更多
     */
    fun loadMore(){
        if (!isCanLoader) return // 如果没有更多数据了，直接返回
        if (isLoading) return // 如果正在加载，直接返回
        isLoading = true
        _load(false,curPage,params.size,params.extra as P) //触发加载更多
    }

    /**
     * 业务完成(数据请求)不管是否成功都会走这个方法
     * @param refresh 是否是刷新
     * @param items 数据列表 如果为null则表示数据请求失败
     */
    fun finishLoad(refresh: Boolean, items: List<T>?) {
        // A null list is a failed request. It reports an error status, blocks further loadMore
        // until the next refresh, and returns below without changing the page.
        if(items == null){
            _finishStatus(if(refresh)FinishStatus.RefreshError else FinishStatus.LoadMoreError)
        }
        // An empty refresh still passes the empty list to the refresh callback, after the no-data
        // status.
        if(items?.isEmpty() == true){
            _finishStatus(if(refresh)FinishStatus.RefreshNotData else FinishStatus.LoadMoreNotData)
            if(refresh){
                _refresh(items)
            }
        }
        isCanLoader = !(items==null || items.isEmpty())//根据数据是否为空来决定是否可以加载更多
        isLoading = false
        if(items==null || items.isEmpty()){//列表为空则不进行刷新
            return
        }
        if (refresh){ //刷新请求
            _refresh(items)
        }else{//加载更多请求
            _loadMore(items)
        }
        // Only non-empty results advance the page, and the success status comes after the data
        // callback.
        curPage++
        _finishStatus(if(refresh)FinishStatus.Refresh else FinishStatus.LoadMore)//最后在操作刷新状态
    }

    fun onRefresh(refresh: (List<T>) -> Unit){
        this._refresh = refresh
    }

    fun onLoadMore(loadMore: (List<T>) -> Unit){
        this._loadMore = loadMore
    }

    fun onFinishStatus(finishStatus: (finishStatus: FinishStatus) -> Unit){
        this._finishStatus = finishStatus
    }

    /**
     * @param load 返回第四个参数为携带的额外参数
     * @param P 携带的参数类型 isRefresh 是否是刷新
     */
    fun onLoad(load: (isRefresh:Boolean,curPage:Int,size:Int,extra:P) -> Unit){
        this._load = load
    }

    private fun reset() {
        // Restarts at params.initPage, the same page the first load starts from.
        this.curPage = params.initPage
        this.isCanLoader = true
        this.isLoading = false
    }
}
