/*
 * Shows a bottom sheet of comments for one item, identified by the id held in the fragment
 * arguments. On view creation it wires the list to CommentAdapter, subscribes to the view model's
 * streams, attaches paging to the list and then asks for the first comments. Appended pages arrive
 * through comments, replacement lists through refreshComments, and the total through commentSum,
 * which fills the header text. Sending from the keyboard clears the input and posts the text
 * through the view model.
 */
package com.welberel.hlj.cloud.shortvideo.view.dialog

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.loadMore
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.shortvideo.model.CommentViewModel

// The id is kept in the arguments, so the framework can recreate the dialog through the
// no-argument constructor; the getter is renamed so it does not clash with Fragment.getId()
class CommentDialog() : BottomDialog() {
    constructor(id: String) : this() {
        arguments = Bundle().apply { putString("id", id) }
    }

    /**
     * requireArguments throws if no arguments were set; the empty string is returned only when the
     * arguments lack the key.
     */
    @get:JvmName("getId_2") val id: String get() = requireArguments().getString("id", "")
    private val adapter = CommentAdapter()
    /**
     * Scoped to this dialog fragment.
     */
    private val viewModel: CommentViewModel by viewModels()
    override fun getLayoutId(): Int = R.layout.dialog_short_comment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvComment).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CommentDialog.adapter
        }

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        // Only the send action posts, and returning false leaves the event unconsumed either way,
        // so the editor's default handling still runs.
        requireView().findViewById<EditText>(R.id.edInput).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = requireView().findViewById<EditText>(R.id.edInput).text.toString()
                println(text)
                postComment(requireView().findViewById<EditText>(R.id.edInput).text)
            }

            false
        }

        viewModel.run {
            failure(this@CommentDialog, failure) {
                this@CommentDialog.showToast("${it?.msg}")
            }
            observe(this@CommentDialog, comments) {
                adapter.setLoadMore(it)
            }
            // After a comment is posted page 1 comes again and replaces the list.
            observe(this@CommentDialog, refreshComments) {
                adapter.setRefresh(it)
            }
            observe(this@CommentDialog, commentSum) {
                requireView().findViewById<TextView>(R.id.tvComments).text = "${it}条评论"
            }

            // The paging hook on the list calls the view model's loadMore, and fetchComments then
            // starts loading for this id.
            requireView().findViewById<RecyclerView>(R.id.rvComment).loadMore(3) {
                loadMore()
            }
            fetchComments(id)
        }
    }

    /**
     * Clears the input field, then hands the id and the text to the view model.
     */
    private fun postComment(text: CharSequence) {
        requireView().findViewById<EditText>(R.id.edInput).setText("")
        viewModel.postComment(id, text)
    }
}
