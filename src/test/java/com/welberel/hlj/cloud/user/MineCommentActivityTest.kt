package com.welberel.hlj.cloud.user

import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.activity.MineCommentActivity
import com.welberel.hlj.standin.CommonRoutes
import org.junit.Assert.assertEquals
import org.junit.Test

class MineCommentActivityTest : UserTest() {

    @Test
    fun listsMyCommentsAndDeletesOne() {
        val user = login()
        val mine = { server.store.match(CommonRoutes.COMMENTS, "userId" to user.userId) }
        val count = mine().size
        val a = open(MineCommentActivity::class.java) { MineCommentActivity.start() }
        val list = a.findViewById<RecyclerView>(R.id.rvView)
        waitUntil { list.adapter!!.itemCount == count }
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_delete).performClick()
        waitUntil { list.adapter!!.itemCount == count - 1 }
        assertEquals(count - 1, mine().size)
    }
}
