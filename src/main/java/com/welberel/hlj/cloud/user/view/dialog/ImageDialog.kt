/*
 * Bottom dialog that lets the user choose a photo source and then starts Photo with that source.
 * The resulting file or exception goes to the callbacks set through onSelect and onError. Both
 * setters return the dialog, so they can be chained.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.uitl.Photo
import com.welberel.hlj.cloud.primary.uitl.PhotoType
import java.io.File

class ImageDialog : BottomDialog() {

    private var _select: (file: File) -> Unit = {}

    private var _error: (error: Exception) -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // The current _error and _select are handed to Photo when confirm is clicked, so both must
        // be set before then.
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            Photo.with(this)
                .onError(_error)
                .onSuccess(_select)
                .start(
                    when (view.findViewById<NumberPickerView>(R.id.picker).value) {
                        // Picker value 0 selects the album; every other value selects the camera.
                        0 -> PhotoType.ALBUM
                        else -> PhotoType.CAMERA
                    }
                )
            // The dialog is dismissed right after start returns.
            dismiss()
        }
    }

    fun onError(error: (error: Exception) -> Unit): ImageDialog {
        _error = error
        return this
    }

    fun onSelect(select: (file: File) -> Unit): ImageDialog {
        _select = select
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_image
}
