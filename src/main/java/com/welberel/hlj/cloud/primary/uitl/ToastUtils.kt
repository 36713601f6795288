/*
 * Shows short toasts with the application context, cancelling the previous toast first so rapid
 * calls replace it instead of queueing.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.widget.Toast
import androidx.annotation.StringRes
import com.welberel.hlj.cloud.MyApplication

object ToastUtils {

    private var sToast: Toast? = null

    fun showToast(text: CharSequence) {
        sToast?.cancel()
        sToast = Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT)
        sToast?.show()
    }

    fun showToast(@StringRes resId: Int) {
        val text = MyApplication.context.getText(resId)
        showToast(text)
    }

}
