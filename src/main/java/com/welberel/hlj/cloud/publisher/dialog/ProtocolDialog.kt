/*
 * A modal agreement dialog that the user must answer. Agreeing runs the registered callback and
 * closes the host activity, disagreeing just closes it, and a link opens the agreement text in a
 * web view. The window is sized in init to a share of the display.
 */
package com.welberel.hlj.cloud.publisher.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View

import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.R

/**
 * 协议弹窗
 */
class ProtocolDialog(context: Activity) : Dialog(context, R.style.DialogTheme) {
    /**
     * Must be set through setOnAgreeClickListener before the agree button is tapped, or reading
     * this lateinit property throws.
     */
    private lateinit var onAgreeClick:()->Unit
    init {
        setContentView(R.layout.dialog_user_agreement)
        // Neither the back key nor an outside tap dismisses it, so one of the two buttons has to
        // be used.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.tv_agree)?.setOnClickListener {
            // The callback opens the main screen; then the host activity finishes.
            onAgreeClick()
            context.finish()
            cancel()
        }
        findViewById<View>(R.id.tv_disagree)?.setOnClickListener {
            cancel()
            context.finish()
        }
        findViewById<View>(R.id.tv_register_agreement)?.setOnClickListener {
            Jumper.startWebViewActivity(
                "https://app.culture-cloud.example/#/pages/login/agreement?index=1"
            )
        }

        // 获取对话框所在的窗体
        val dialogWindow = this.window
        // 获取屏幕的宽和高
        val display = dialogWindow?.windowManager?.defaultDisplay
        // 获取对话框当前的参数值
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.gravity = Gravity.CENTER
        }
        if (lp != null) {
            // Height is 70% and width 90% of the display; for example, 2340 * 0.7 = 1638px and
            // 1080 * 0.9 = 972px, and a missing display gives 0.
            lp.height = ((display?.height ?: 0) * 0.7).toInt()
        }
        if (lp != null) {
            lp.width = ((display?.width ?: 0) * 0.9).toInt()
        } // 宽度
        dialogWindow?.attributes = lp
    }
    fun setOnAgreeClickListener(onAgreeClick:()->Unit){
        this.onAgreeClick=onAgreeClick
    }
}
