/*
 * RecyclerView helpers: a near-end trigger for paging, item offsets driven by a lambda, switching
 * off item animations, and mapping FinishStatus onto SmartRefreshLayout finish calls.
 */
package com.welberel.hlj.cloud.primary.exts

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.welberel.hlj.cloud.primary.uitl.FinishStatus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 加载更多
 */
fun RecyclerView.loadMore(advance: Int, onMore: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(parent: RecyclerView, newState: Int) {
            val layoutManager = parent.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Only LinearLayoutManager and its subclasses are handled; other layout managers
                // never trigger onMore.
                val finishedPosition = layoutManager.findLastVisibleItemPosition()
                // Checked on every scroll state change, so onMore can run more than once near the
                // same end. Example: 20 items, last visible 17, advance 3 gives 3 <= 3 and calls
                // onMore.
                if (layoutManager.itemCount - finishedPosition <= advance) {
                    onMore()
                }
            }
        }
    })
}

/**
 * 设置ItemOffset
 */
fun RecyclerView.setItemOffsets(offset: (position: Int, outRect: Rect) -> Unit) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // May be RecyclerView.NO_POSITION (-1) when the view's adapter position is unknown;
            // the lambda receives it unchanged.
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            offset.invoke(childAdapterPosition, outRect)
        }
    })
}

/**
 * Same as setItemOffsets, but returns the decoration so the caller decides where to add it.
 */
fun itemDecoration(offset: (position: Int, outRect: Rect) -> Unit): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            offset.invoke(childAdapterPosition, outRect)
        }
    }
}

/**
 * 清除item动画
 */
fun RecyclerView.clearItemAnim() {
    // Does nothing when no animator is set.
    itemAnimator?.apply {
        addDuration = 0
        changeDuration = 0
        moveDuration = 0
        removeDuration = 0
        if (this is SimpleItemAnimator) {
            // Stops the change cross-fade in SimpleItemAnimator subclasses.
            supportsChangeAnimations = false
        }
    }
}


/**
 * finishStatus
 */
fun SmartRefreshLayout.finishStatus(status: FinishStatus) {
    when (status) {
        // Refresh and RefreshNotData both finish successfully; any value not listed falls into the
        // empty else branch.
        FinishStatus.Refresh -> finishRefresh(true)
        FinishStatus.RefreshNotData -> finishRefresh(true)
        FinishStatus.RefreshError -> finishRefresh(false)
        FinishStatus.LoadMore -> finishLoadMore(true)
        FinishStatus.LoadMoreNotData -> finishLoadMoreWithNoMoreData()
        FinishStatus.LoadMoreError -> finishLoadMore(false)
        else -> {}
    }
}
