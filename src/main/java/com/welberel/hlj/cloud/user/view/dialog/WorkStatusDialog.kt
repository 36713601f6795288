/*
 * Bottom dialog offering work status entries from OtherViewModel in a picker. Confirming closes it
 * and passes the picked entry's name and code to the callback set by onSelect, found by using the
 * picker value as a list index.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.view.model.OtherViewModel
import kotlinx.android.synthetic.main.dialog_work_status.*

class WorkStatusDialog : BottomDialog() {

    override fun getLayoutId() = R.layout.dialog_work_status

    private val viewModel by viewModels<OtherViewModel>()

    private var _dict: List<DictBean>? = null

    private var select: (String, String) -> Unit = { _, _ -> }

    // Returns the dialog itself so the callback can be chained onto construction.
    fun onSelect(select: (name: String, code: String) -> Unit): WorkStatusDialog {
        this.select = select
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btn_cancel.setOnClickListener { dismiss() }
        btn_confirm.setOnClickListener {
            dismiss()
            // The dialog closes first; the callback fires only once entries have arrived and the
            // index is in range.
            _dict?.getOrNull(npWorkStatus.value)?.let { dict ->
                select(dict.name, dict.code)
            }
        }
        observe(viewModel.dict, ::createWorkStatus)
        viewModel.fetchWorkStatus()
    }

    private fun createWorkStatus(items: List<DictBean>?) =
        items?.let {
            this._dict = it
            // The picker shows names only; codes stay in _dict and are read back by position on
            // confirm.
            setRange(npWorkStatus, 0, it.size - 1, it.map { item -> item.name }.toTypedArray())
        }
}
