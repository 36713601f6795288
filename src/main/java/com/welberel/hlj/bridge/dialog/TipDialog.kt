/*
 * Builds a loading dialog that stays open on outside touches and whose content is a layout
 * inflated into a new LinearLayout. CustomBuilder.create constructs the dialog, inflates the
 * layout, replaces the tip text when one is given, and sets the container as the dialog's content.
 */
package com.welberel.hlj.bridge.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.welberel.hlj.bridge.R

class TipDialog(context: Context, theme: Int = R.style.TipDialog) :
    BaseDialog(context, theme, width = ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        setCanceledOnTouchOutside(false)
    }

    class CustomBuilder(
        private val mContext: Context, private val text: String = "",
        @field:LayoutRes private val layoutId: Int = R.layout.dailog_tip
    ) {
        fun create(): TipDialog {
            val tipDialog = TipDialog(mContext)

            val linearLayout = LinearLayout(tipDialog.context)
            LayoutInflater.from(tipDialog.context)
                .inflate(layoutId, linearLayout, true)

            val tvDialogTip = linearLayout.findViewById<TextView>(R.id.tv_dialog_tip)
            // With empty text the layout's own tip text stays in place. With non-empty text, a
            // custom layoutId must contain tv_dialog_tip or setting the text fails.
            if (text.isNotEmpty()) {
                tvDialogTip.text = text
            }
            tipDialog.setContentView(linearLayout)
            return tipDialog
        }
    }
}
