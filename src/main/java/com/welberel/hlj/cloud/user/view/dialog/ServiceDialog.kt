/*
 * Bottom dialog that loads service entries through OtherViewModel into a picker. On confirm it
 * passes the chosen entry's name and code to the onSelect callback, using the picker position as
 * an index into the cached list.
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
import kotlinx.android.synthetic.main.dialog_service.*

class ServiceDialog : BottomDialog() {

    override fun getLayoutId() = R.layout.dialog_service

    private val viewModel by viewModels<OtherViewModel>()

    private var _dict: List<DictBean>? = null

    // No-op default, so confirming without onSelect only closes the dialog.
    private var select: (String, String) -> Unit = { _, _ -> }

    fun onSelect(select: (name: String, code: String) -> Unit): ServiceDialog {
        this.select = select
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btn_cancel.setOnClickListener { dismiss() }
        btn_confirm.setOnClickListener {
            dismiss()
            // Nothing is passed while the list is still unloaded or the picker index falls outside
            // it.
            _dict?.getOrNull(npService.value)?.let { dict ->
                select(dict.name, dict.code)
            }
        }
        observe(viewModel.dict, ::creteService)
        viewModel.fetchService()
    }

    private fun creteService(items: List<DictBean>?) =
        items?.let {
            this._dict = it
            // Picker values run from 0 to size-1, matching list positions; three entries give
            // 0..2.
            setRange(npService, 0, it.size - 1, it.map { item -> item.name }.toTypedArray())
        }
}
