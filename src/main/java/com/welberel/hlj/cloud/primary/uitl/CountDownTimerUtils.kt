/*
 * Drives a resend-code button once started. Each tick shows the remaining seconds and blocks
 * clicks, and the finish call enables it again.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.os.CountDownTimer
import android.widget.TextView

import com.welberel.hlj.cloud.R

/**
 * 倒计时工具类
 * @param millisInFuture 倒计时的时间
 * @param countDownInterval 相隔时间至下一次事件的延迟
 * @param textView 倒计时长变化展示的TextView
 */
class CountDownTimerUtils(private val textView:TextView,millisInFuture:Long,countDownInterval:Long): CountDownTimer(millisInFuture,countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isClickable = false
        // Whole seconds by integer division, e.g. 59500 ms left shows 59.
        textView.text ="${millisUntilFinished/1000} 秒后可重新发送"
        textView.setBackgroundColor(textView.context.resources.getColor(R.color.color_999999))
    }

    override fun onFinish() {
        // Restores the clickable state and colour that the ticks turned off.
        textView.text = "重新获取验证码"
        textView.isClickable = true
        textView.setBackgroundColor(textView.context.resources.getColor(R.color.color_35796D))
    }
}
