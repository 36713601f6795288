package com.welberel.hlj.cloud.primary.uitl

/**
 * code values are distinct per status.
 */
enum class FinishStatus(val code:Int) {
    //刷新
    Refresh(0),//正常刷新
    RefreshNotData(1),//刷新无数据
    RefreshError(2),//刷新失败


    //加载更多
    LoadMore(3),//加载更多
    LoadMoreNotData(4),//加载更多无数据
    LoadMoreError(5),//加载更多失败

}
