/*
 * Shows the user's own comments in a list with pull-to-refresh, load-more and per-item delete. The
 * view model exposes refresh, loadMore, delComment, finishStatus and failure streams. initData
 * forwards each stream to the adapter or the refresh layout. User gestures and adapter delete
 * callbacks are passed back to the view model, so the adapter changes only on view model output.
 */
package com.welberel.hlj.cloud.user.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.exts.finishStatus
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.view.adapter.MineCommentAdapter
import com.welberel.hlj.cloud.user.view.model.MineCommentViewModel
import kotlinx.android.synthetic.main.activity_mine_comment.*

class MineCommentActivity : BaseActivity() {

    private val viewModel by viewModels<MineCommentViewModel>()

    // A single adapter instance is shared by the RecyclerView, the offset lambda (through
    // itemCount) and the delete callback.
    private val adapter = MineCommentAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBack { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_comment
    }

    override fun initView() {
        rvView.layoutManager = LinearLayoutManager(this)
        rvView.setHasFixedSize(true)
        rvView.adapter = adapter
        // Every item gets 10dp on the left, right and top, so the gap between items is 10dp. With
        // itemCount 3, only position 2 also gets 10dp at the bottom, which matches the top gap of
        // the first item.
        rvView.setItemOffsets { position, outRect ->
            outRect.left = dp2px(10f)
            outRect.right = dp2px(10f)
            outRect.top = dp2px(10f)
            // only the last item gets a bottom margin
            if (position == adapter.itemCount - 1) {
                outRect.bottom = dp2px(10f)
            }
        }
    }

    override fun initData() {
        failure(viewModel.failure) {
            // A null error or a null msg is shown as the text "null", because Kotlin's toString on
            // null returns that string.
            showToast(it?.msg.toString())
        }
        observe(viewModel.refresh) {
            adapter.setData(it)
        }
        observe(viewModel.loadMore) {
            adapter.setMoreData(it)
        }
        observe(viewModel.delComment) {
            adapter.setDelete(it)
        }
        observe(viewModel.finishStatus) {
            refreshLayout.finishStatus(it)
        }
        // The first load starts only after every observer above is attached, so its page reaches
        // the adapter through setData.
        viewModel.refresh()
    }

    override fun initListener() {
        // Deleting does not touch the list directly. The row is removed only when delComment emits
        // and setDelete runs.
        adapter.onDelete { viewModel.deleteComment(it) }
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
    }

    companion object {
        @JvmStatic
        fun start() {
            // The intent carries no extras. TaskUtils.start is given it together with the target
            // class.
            val intent = Intent()
            TaskUtils.start(intent, MineCommentActivity::class.java)
        }
    }

}
