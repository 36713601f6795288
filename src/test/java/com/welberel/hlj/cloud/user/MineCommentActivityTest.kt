/*
 * Checks the my-comments list against the store. It first shows the signed-in user's comments. A
 * pull to refresh picks up a comment inserted afterwards. The first row's delete icon then removes
 * a comment from both the list and the store.
 */
package com.welberel.hlj.cloud.user

import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.activity.MineCommentActivity
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Test

class MineCommentActivityTest : UserTest() {

    @Test
    fun listsMyCommentsAndDeletesOne() {
        val user = login()
        // Queried again on each call, so the last check sees the store after the delete.
        val mine = { server.store.match(CommonRoutes.COMMENTS, "userId" to user.userId) }
        val count = mine().size
        val a = open(MineCommentActivity::class.java) { MineCommentActivity.start() }
        val list = a.findViewById<RecyclerView>(R.id.rvView)
        waitUntil { list.adapter!!.itemCount == count }
        // a pull shows a comment added since
        server.store.insert(CommonRoutes.COMMENTS, jsonOf("userId" to user.userId, "resId" to "c02", "comment" to "新评论", "createTime" to "2030-01-01 00:00:00"))
        // Starts the refresh as a pull would, reloading the list from the server.
        a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitUntil { list.adapter!!.itemCount == count + 1 }
        // Row 0's view holder exists only after the list has been laid out.
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_delete).performClick()
        waitUntil { list.adapter!!.itemCount == count }
        assertEquals(count, mine().size)
    }
}
