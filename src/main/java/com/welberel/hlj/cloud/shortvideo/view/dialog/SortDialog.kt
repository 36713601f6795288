/*
 * Bottom dialog that loads a sort dictionary through OtherViewModel and lists the entry names in a
 * picker. On confirm it passes the chosen entry's name and code to the callback set through
 * onSelect. The list is cached in _dict when it arrives, so the picker index can be mapped back to
 * an entry.
 */
package com.welberel.hlj.cloud.shortvideo.view.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.view.model.OtherViewModel
import kotlinx.android.synthetic.main.dialog_sort.*

class SortDialog : BottomDialog() {
    private val viewModel: OtherViewModel by viewModels()
    private var _dict: List<DictBean>? = null
    // Defaults to a no-op, so confirm works even if onSelect was never called.
    private var select: (String, String) -> Unit = { _, _ -> }
    // Returns this so the callback can be chained before showing the dialog.
    fun onSelect(select: (String, String) -> Unit): SortDialog {
        this.select = select
        return this
    }

    override fun getLayoutId() = R.layout.dialog_sort
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        failure(viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(viewModel.dict, ::createSort)
        viewModel.fetchVideoSort()
        btn_cancel.setOnClickListener {
            dismiss()
        }
        btn_confirm.setOnClickListener {
            dismiss()
            // The dialog closes first in every case; getOrNull skips the callback if the list has
            // not arrived yet or the index is out of range.
            _dict?.getOrNull(picker.value)?.let {
                select.invoke(it.name, it.code)
            }
        }
    }

    private fun createSort(items: List<DictBean>) {
        _dict = items
        // The picker's indices match list positions, e.g. three items give the range 0..2 with
        // their names as labels.
        picker.setRange(0, items.lastIndex, items.map { it.name }.toTypedArray())
    }

}
