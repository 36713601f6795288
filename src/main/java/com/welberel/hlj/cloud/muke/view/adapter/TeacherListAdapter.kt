/*
 * Fills a teacher list and lets the user follow or unfollow a teacher from each row. Each row
 * shows a ClassTeacherBean's avatar, name, likes, fans, follow state and summary. Tapping the
 * follow button sends a logged-out user to login. Otherwise it calls AttentionManager on a
 * background coroutine to follow or unfollow, depending on the bean's current flag. On success the
 * flag is flipped and the button redrawn on the main thread. The returned message is shown as a
 * toast either way. Call destroy when the host goes away so pending requests are cancelled.
 */
package com.welberel.hlj.cloud.muke.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import java.util.ArrayList
import kotlinx.android.synthetic.main.layout_teacher_list.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class TeacherListAdapter(list: ArrayList<ClassTeacherBean>) :
    BaseSimpleAdapter<ClassTeacherBean>(list),
    CoroutineScope by CoroutineScope(Dispatchers.Default) {
    override fun createItem(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
        return  inflater.inflate(R.layout.layout_teacher_list, parent, false)

    }

    override fun bindView(position: Int, itemView: View, bean: ClassTeacherBean) {
        itemView.iv_avatar.loadCircle(bean.resourcePath)
        itemView.tv_teach_name.setStr(bean.teacherName)
        itemView.tv_praise.setStr(bean.likes)
        itemView.tv_fan.setStr(bean.fansNum)
        itemView.tv_attention.setAttention(bean.isAttenion)
        itemView.tv_summary.setStr(bean.teacherDesc)
        // The listener is replaced on every bind, so it always captures the bean and view of the
        // row's current position.
        itemView.tv_attention.setOnClickListener {
            if (UserManger.isLogin()) {
                launch {
                    // Only "1" counts as followed; "0", null or any other value takes the follow
                    // branch.
                    val attenrion = bean.isAttenion == "1"
                    // A missing resId is sent as an empty id rather than skipping the request.
                    val id = bean.resId ?: ""
                    val manager = AttentionManager()
                    // coroutineScope lets the Main-thread launches below run as children, so the
                    // outer job ends only after the UI update has finished.
                    coroutineScope {
                        if (!attenrion) {
                            manager.attention(
                                id,
                                "1"
                            )
                                .fold(
                                    {
                                        launch(Dispatchers.Main) {
                                            // Flipping the flag instead of assigning it makes "1"
                                            // become "0" and anything else become "1". Because the
                                            // bean itself changes, a later rebind shows the new
                                            // state.
                                            bean.isAttenion =
                                                if (bean.isAttenion == "1") "0" else "1"
                                            itemView.tv_attention.setAttention(bean.isAttenion)
                                            itemView.tv_attention.setAttention(bean.isAttenion)
                                            ToastUtils.showToast(it)
                                        }

                                    },
                                    {
                                        // On failure the flag and button stay as they were, and
                                        // only the message is shown.
                                        launch(Dispatchers.Main) {
                                            ToastUtils.showToast(it)
                                        }

                                    })
                        } else {
                            manager.cancelAttention(id, "1")
                                .fold(
                                    {
                                        launch(Dispatchers.Main) {
                                            bean.isAttenion =
                                                if (bean.isAttenion == "1") "0" else "1"
                                            itemView.tv_attention.setAttention(bean.isAttenion)
                                            itemView.tv_attention.setAttention(bean.isAttenion)
                                            ToastUtils.showToast(it)
                                        }

                                    },
                                    {
                                        launch(Dispatchers.Main) {
                                            ToastUtils.showToast(it)
                                        }

                                    })
                        }

                    }

                }

            } else {
                // Nothing is sent while logged out.
                Jumper.startLoginActivity()
            }

        }
    }

    /**
     * After cancel, the scope stays cancelled, so later taps launch jobs that never run their
     * requests.
     */
    fun destroy(){
        cancel()
    }
}
