/*
 * Base class for bottom sheets, where a subclass gives only the layout id. This class builds the
 * styled dialog, inflates that layout, and in onStart pins the window to the bottom at full width.
 * It also offers picker range helpers and shows itself with its class name as the tag.
 */
package com.welberel.hlj.cloud.primary.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R

/**
 * A sheet at the bottom of the screen, as wide as the screen, showing [getLayoutId].
 */
abstract class BottomDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        Dialog(requireContext(), R.style.BottomDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        // A null dialog or window is skipped, and the layout is left as it was.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Gives [picker] the values [min] to [max], showing [values] for them.
     */
    fun setRange(picker: NumberPickerView, min: Int, max: Int, values: Array<String>) =
        picker.setRange(min, max, *values)

    /**
     * JvmName stops this extension's JVM signature from clashing with the setRange above, which
     * has the same parameter types once the receiver becomes the first argument.
     */
    @JvmName("setPickerRange")
    fun NumberPickerView.setRange(min: Int, max: Int, values: Array<String>) = setRange(min, max, *values)

    fun show(activity: FragmentActivity) {
        // The simple class name is the fragment tag, so each subclass gets its own tag.
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    fun show(fragment: Fragment) {
        show(fragment.parentFragmentManager, javaClass.simpleName)
    }
}
