/*
 * Tracks page number and load state for a paged list. Callers register callbacks and ask it to
 * load, then hand back each page through setResult, which picks the callback and advances the
 * page.
 */
package com.welberel.hlj.cloud.primary.uitl

/**
 *@param curPage  从当前页开始，默认为1
 *@param size 集合最大值，默认20
 */
@Deprecated(message = "new PageLoader.class")
class PageHelp<T>(var curPage:Int = 1, val size:Int = 20) {
    private var isLoading: Boolean = false
    private var isCanLoader: Boolean = true
    private var error: (Exception) -> Unit = {}
    private var success: (List<T>) -> Unit = {}
    private var complete: () -> Unit = {}
    private var refresh:(List<T>) -> Unit = {}


    /**
     * Runs load with the current page and size only when more data may exist and no load is
     * pending. The pending flag stays set until setResult.
     */
    fun isCanLoader(load: (Int, Int) -> Unit) {
        if (!isCanLoader) return // 如果没有更多数据了，直接返回
        if (isLoading) return // 如果正在加载，直接返回
        isLoading = true
        load(curPage, size)
    }

    fun setResult(result: List<T>? , isRefresh : Boolean = false) {
        when {
            // Null reports an error but keeps loading allowed and the page unchanged, so the next
            // call asks for the same page again.
            result == null -> error(NullPointerException("list is Null"))
            result.isEmpty() -> {
                isCanLoader = false
                complete()
            }
            else -> {
                if (isRefresh){ //刷新请求
                    refresh(result)
                }else{//加载更多请求
                    success(result)
                }
                // Only a non-empty page moves on, e.g. page 1 with items makes the next request
                // page 2.
                curPage++
            }
        }
        isLoading = false
    }

    fun refresh(load: (Int, Int) -> Unit) {
        reset()
        isCanLoader(load)
    }

    fun onError(error: (Exception) -> Unit) {
        this.error = error
    }

    fun onSuccess(success: (List<T>) -> Unit) {
        this.success = success
    }

    fun onComplete(complete: () -> Unit) {
        this.complete = complete
    }

    fun onRefresh(refresh: (List<T>) -> Unit) {
        this.refresh = refresh
    }

    fun reset() {
        this.curPage = 1
        this.isCanLoader = true
        this.isLoading = false
    }
}
