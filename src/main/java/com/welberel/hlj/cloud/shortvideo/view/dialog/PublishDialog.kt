/*
 * Centered dialog fragment showing the publish layout with a close button. onCreateDialog builds
 * the window with the BottomDialog style, no decor padding and a content-sized, centered layout,
 * and onCreateView supplies its content. Callers may chain onDismiss to register a callback, then
 * show the dialog from a fragment or an activity.
 */
package com.welberel.hlj.cloud.shortvideo.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welberel.hlj.cloud.R

class PublishDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_publish, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener { dismiss() }
    }

    /**
     * Holds one listener, defaulting to a no-op; a later call replaces it, and it is not kept in
     * saved state, so a recreated fragment starts with the default.
     */
    private var _onDismiss: () -> Unit = {}
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling on every dismissal, including the close button.
        _onDismiss()
    }

    fun onDismiss(listener: () -> Unit): PublishDialog {
        _onDismiss = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Dialog(requireContext(), R.style.BottomDialog).run {
            // 去除默认padding
            val params = this.window?.attributes
            this.window?.decorView?.setPadding(0, 0, 0, 0)
            params?.run {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                width = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
                window?.attributes = this
            }
            return this
        }
    }

    fun show(fragment: Fragment) {
        // Uses the fragment's parent manager, and the class simple name serves as the tag.
        show(fragment.parentFragmentManager, this::class.java.simpleName)
    }
     fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, this::class.java.simpleName)
    }
}
