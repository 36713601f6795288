/*
 * Extension functions that style text views from nullable status codes and run follow or unfollow
 * requests. Each view helper matches its input against fixed codes, then picks a string resource
 * and colors, or hides the view when there is nothing to show. attention suspends while
 * AttentionManager follows or unfollows. It then switches to the main thread to pass the new
 * state, "1" or "0", to the callback and show a toast. The helpers share no state, but they touch
 * views, so callers run them on the main thread.
 */
package com.welberel.hlj.cloud.primary.exts

import android.view.View
import android.widget.TextView

import com.welberel.hlj.bridge.ui.RoundTextView
import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.AttentionManager
import com.welberel.hlj.cloud.primary.uitl.getBoolean
import com.welberel.hlj.cloud.primary.uitl.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

fun TextView.textColor(res:Int){
    setTextColor(resources.getColor(res))
}

fun TextView.setStr(str: String?,empty :String=""){
    // With a non-empty fallback, null or blank input shows the fallback. Without one, blank input
    // leaves the current text untouched instead of clearing it.
    if(empty.isNotEmpty())this.text = if(str.isNullOrBlank()||str==null) empty else str
    else if(!str.isNullOrBlank()&&str!=null)this.text = str

}

fun TextView.setResStr(res: Int,str: String?,empty :String=R.string.empty_text.getString()){
    // The text is formatted from res with one argument: str, or empty when str is null or blank.
    this.text =  context.getString(res, if(str.isNullOrBlank()||str==null)  empty else str)

}

fun TextView.isTextEmpty(str: String?){
    if(str.isNullOrEmpty()) setGone()
    else {
        // Visibility is restored so that a view hidden by an earlier empty call shows again.
        visibility = View.VISIBLE
        this.text = str
    }
}


fun RoundTextView.setLiveState(str: String?){
    if(str.isNullOrEmpty())  setGone()
    else {
        visibility = View.VISIBLE
        val text :String
        // "0" shows live_notice and "1" shows living; any other non-empty value falls through to
        // the review text and background.
        if(str=="0") {
            text = R.string.live_notice.getString()
            setBackgroundColor(resources.getColor(R.color.color_BD9696))
        }
        else if(str=="1") {
            text = R.string.living.getString()
            setBackgroundColor(resources.getColor(R.color.color_778CA5))
        }
        else {
            text = R.string.live_review.getString()
            setBackgroundColor(resources.getColor(R.color.color_A6000000))

        }

        setText(text)
    }
}

fun RoundTextView.setActivityStatus(str: String?){

    val status :String
    // Only "Y" and "N" get their own styles; null or any other value shows the grey over state.
    if (str == "Y") {
        status = R.string.now_reserve.getString()
        setBackgroundColor(resources.getColor(R.color.color_35796D))
    } else if (str == "N") {
        status = R.string.go_to_activity.getString()
        setBackgroundColor(resources.getColor(R.color.color_18476F))
    } else {
        status = R.string.over.getString()
        setBackgroundColor(resources.getColor(R.color.color_999999))
    }
    setText(status)

}
fun RoundTextView.setVenuePlaceStatus(str: String?){

    val status :String
    // Any value other than "Y", including null, gets the go_to_activity text on a grey background.
    if (str == "Y") {
        status = R.string.now_reserve.getString()
        setBackgroundColor(resources.getColor(R.color.color_35796D))
    } else {
        status = R.string.go_to_activity.getString()
        setBackgroundColor(resources.getColor(R.color.color_999999))
    }
    setText(status)

}

fun RoundTextView.setVideoStatus(str: String?){

    val status :String
    // The view is made visible first because the else branch may hide it again. That branch still
    // assigns a status, so status is always set, but the view stays gone.
    visibility = View.VISIBLE
    when(str){
        "1"->{status = R.string.video_verify_ing.getString()
            setBackgroundColor(resources.getColor(R.color.color_778CA5))
            setTextColor(resources.getColor(R.color.white))
        }
        "2"->{status = R.string.video_verify.getString()
            setBackgroundColor(resources.getColor(R.color.color_35796D))
            setTextColor(resources.getColor(R.color.white))
        }
        "3"->{
            status = R.string.video_no_verify.getString()
            setBackgroundColor(resources.getColor(R.color.color_CCCCCC))
            setTextColor(resources.getColor(R.color.color_999999))

        }

        else -> {
            setGone()
            status = R.string.video_verify.getString()
        }
    }
    setText(status)

}


fun TextView.setAttention(isAttention: String?){

    val text:String
    // True gets the filled shape with white text; false gets the outline shape with green text.
    if(isAttention.getBoolean()){
        setBackground(resources.getDrawable(R.drawable.shape_solid_1877c9_corners_2))
        setTextColor(resources.getColor(R.color.white))
        text = R.string.followed.getString()
    }else{
        setBackground(resources.getDrawable(R.drawable.shape_stroke_1877c9_radius_2))
        setTextColor(resources.getColor(R.color.color_35796D))
        text = R.string.attention.getString()
    }
    setText(text)

}

suspend inline fun attention(
    isAttention: Boolean,
    id: String,
    type: String="1",
    noinline success: (String) -> Unit
) {
    val attentionManager = AttentionManager()
    // coroutineScope returns only after the launched main-thread jobs finish, so the callback and
    // toast run before attention returns.
    coroutineScope {
        // isAttention is the current state: true unfollows and reports "0", false follows and
        // reports "1". In each fold, the first lambda calls success and toasts its value; the
        // second only toasts.
        if(isAttention)
            attentionManager.cancelAttention(id,type).fold(
                {
                    launch(Dispatchers.Main) {
                       success("0")
                        ToastUtils.showToast(it)

                    }},
                {
                    launch(Dispatchers.Main) {
                       ToastUtils.showToast(it)

                    }}
            )
        else attentionManager.attention(id,type).fold(
                {
                    launch(Dispatchers.Main) {
                        success("1")
                        ToastUtils.showToast(it)

                    }},
                {
                    launch(Dispatchers.Main) {
                        ToastUtils.showToast(it)

                    }}
            )
    }
}
