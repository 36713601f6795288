/*
 * A comment entry bar: it shows a running character count under the input, and a tap on post
 * either hands the input text to the callback set by onClickPost, when the user is logged in, or
 * opens the login screen. cleanComment clears the input once the caller reports success.
 */
package com.welberel.hlj.cloud.primary.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger

/**
 * 发表留言
 */
class DetailPostComment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var attrs = attrs

    private val input by lazy {
        findViewById<EditText>(R.id.ed_input)
    }

    private val post by lazy {
        findViewById<TextView>(R.id.btn_post)
    }

    private val textSum by lazy {
        findViewById<TextView>(R.id.tv_sum)
    }

    /**
     * Does nothing until onClickPost is called, so a logged-in tap before then is ignored.
     */
    private var clockPost: (CharSequence) -> Unit = {}

    init {
        inflate(context, R.layout.view_detail_post_comment, this)

        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing "hello" shows 5/500; this only runs after an edit, so the count shown at
                // first comes from the layout.
                textSum.text = "${s?.length ?: 0}/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        post.setOnClickListener {
            if (UserManger.isLogin()) {
                clockPost.invoke(input.text)
            } else {
                Jumper.startLoginActivity()
            }
        }

    }


    fun onClickPost(click: (CharSequence) -> Unit) {
        clockPost = click
    }

    fun cleanComment(success: Boolean){
        if (success){
            input.setText("")
        }
    }


}
