/*
 * Shows a bottom dialog that loads the gender dictionary through OtherViewModel, fills a number
 * picker with the entry names and, on confirm, passes the picked entry's name and code to the
 * callback set with onSelect. Load errors from the view model are shown as a toast.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.view.model.OtherViewModel

internal class GenderDialog : BottomDialog() {
    private val viewModel by viewModels<OtherViewModel>()

    private var _dict: List<DictBean>? = null

    /**
     * Defaults to a no-op, so confirming without calling onSelect first only closes the dialog.
     */
    private var select: (name: String, code: String) -> Unit = { _, _ -> }

    fun onSelect(select: (name: String, code: String) -> Unit): GenderDialog {
        this.select = select
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The picker value is used as an index into _dict; if the data has not arrived yet,
            // _dict is null and no callback runs.
            _dict?.getOrNull(view.findViewById<NumberPickerView>(R.id.picker).value)?.also {
                select(it.name, it.code)
            }
            dismiss()
        }
        // Shows the error's msg; a null error still shows the text "null" because toString is
        // called on the null value.
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(viewModel.dict, ::createGender)
        viewModel.fetchGender()
    }

    override fun getLayoutId(): Int = R.layout.dialog_gender

    private fun createGender(items: List<DictBean>?): Unit? {
        items ?: return null
        _dict = items

        // The range 0 to size-1 with names in list order keeps each picker value equal to its list
        // index; for example, two entries give values 0 and 1.
        requireView().findViewById<NumberPickerView>(R.id.picker)
            .setRange(0, items.size - 1, *Array(items.size) { items[it].name })
        return Unit
    }
}
