/*
 * Checks the short video comment dialog for video sv13 against the server's stored comments. The
 * test logs in, shows the dialog over a bare FragmentActivity, and waits for the first page of 20
 * with a total of 21 in the header. A small scroll at the last row then fetches the one remaining
 * comment. Sending from the input with the send action posts a comment, after which page one loads
 * again with the new comment first, the total one higher and the input cleared. Recreating the
 * host checks that the dialog is restored under its tag with the same video's comments. The
 * finally block deletes the posted comment.
 */
package com.welberel.hlj.cloud.shortvideo

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.shortvideo.view.dialog.CommentDialog
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class CommentDialogTest : AppTest() {

    @Test
    fun commentsComePagedAndASentCommentAppearsFirst() {
        val user = login()
        val dialog = CommentDialog("sv13")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        dialog.show(host.get())
        waitUntil { dialog.view != null }
        val view = dialog.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rvComment)
        val count = view.findViewById<TextView>(R.id.tvComments)
        try {
            waitUntil { list.adapter?.itemCount == 20 && count.text == "21条评论" }
            layOut(view)
            // at the end of the list the next page comes
            list.scrollToPosition(19)
            layOut(view)
            list.smoothScrollBy(0, 10)
            // layOut runs on each check so the list binds rows as the next page arrives.
            waitUntil { layOut(view); list.adapter?.itemCount == 21 }

            val input = view.findViewById<EditText>(R.id.edInput)
            input.setText("冰灯太好看了")
            input.onEditorAction(EditorInfo.IME_ACTION_SEND)
            // page 1 comes again, newest first, and replaces the list
            waitUntil { count.text == "22条评论" && list.adapter?.itemCount == 20 }
            list.scrollToPosition(0)
            layOut(view)
            val first = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("冰灯太好看了", first.findViewById<TextView>(R.id.tvComment).text)
            assertEquals(user.nickname, first.findViewById<TextView>(R.id.tvName).text)
            assertEquals("", input.text.toString())

            // the screen is recreated with the dialog open: it comes back with the same video's comments
            host.recreate()
            val restored = host.get().supportFragmentManager.findFragmentByTag("CommentDialog")!!
            waitUntil { restored.view?.findViewById<TextView>(R.id.tvComments)?.text == "22条评论" }
        } finally {
            server.store.delete(CommonRoutes.COMMENTS) { it.str("comment") == "冰灯太好看了" }
        }
    }
}
