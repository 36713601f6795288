/*
 * Binds a list of teachers into rows showing an avatar, name, description and a follow button, and
 * toggles follow state from that button. The adapter is its own coroutine scope on
 * Dispatchers.Default: a click by a logged-in user launches the follow or unfollow request there,
 * then switches to the main thread to update the bean and button. The owner should call destroy
 * when done so pending requests stop.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.domain.ClassTeacherBean
import com.welberel.hlj.cloud.primary.base.loadCircle
import com.welberel.hlj.cloud.primary.exts.setAttention
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.manager.AttentionManager
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.rv.BaseSimpleAdapter
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * The scope lives as long as the adapter, so launched jobs outlive the row's binding until destroy
 * cancels them.
 */
class FamousTeacherAdapter(val context: Context, list: ArrayList<ClassTeacherBean>) :
    BaseSimpleAdapter<ClassTeacherBean>(list), CoroutineScope by CoroutineScope(Dispatchers.Default) {

    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int) =
        inflater.inflate(R.layout.layout_muke_teacher, parent, false)

    override fun bindView(position: Int, itemView: View, bean: ClassTeacherBean) {
        itemView.findViewById<ImageView>(R.id.iv_avatar).loadCircle(bean.resourcePath)
        itemView.findViewById<TextView>(R.id.tv_teach_name).setStr(bean.teacherName)
        itemView.findViewById<TextView>(R.id.tv_job_title).setStr(bean.teacherDesc)
        itemView.findViewById<TextView>(R.id.tv_attention).setAttention(bean.isAttenion)
        itemView.findViewById<TextView>(R.id.tv_attention).setOnClickListener {
            if (UserManger.isLogin()) {
                launch {
                    // Only "1" counts as followed; "0", null or any other value sends a follow
                    // request.
                    val isAttention = bean.isAttenion == "1"
                    // A null id is replaced by an empty string and the request is still sent.
                    val resId = bean.resId ?: ""
                    coroutineScope {
                        // For example, "1" calls cancelAttention and "0" calls attention; both
                        // pass "1" as the second argument.
                        val result = if (!isAttention) {
                            AttentionManager().attention(resId, "1")
                        } else {
                            AttentionManager().cancelAttention(resId, "1")
                        }
                        // On success flip the follow state on the main thread; either way show the message
                        result.fold(onSuccess = {
                            launch(Dispatchers.Main) {
                                // Flips the bean's current value rather than the isAttention read
                                // at click time.
                                bean.isAttenion = if (bean.isAttenion == "1") "0" else "1"
                                itemView.findViewById<TextView>(R.id.tv_attention)
                                    .setAttention(bean.isAttenion)
                                ToastUtils.showToast(it)
                            }
                        }, onFailure = {
                            launch(Dispatchers.Main) {
                                ToastUtils.showToast(it)
                            }
                        })

                    }
                }
            } else {
                // Logged-out users go to the login screen and no request is made.
                Jumper.startLoginActivity()
            }

        }
    }

    /**
     * Cancelling the scope stops in-flight requests, so their toasts and button updates never run.
     */
    fun destroy() {
        cancel()
    }
}
