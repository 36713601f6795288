/*
 * Shows a bottom sheet for picking one dictionary entry in a number picker, then hands that
 * entry's name and code to a caller-supplied callback. onViewCreated wires the buttons, observes
 * viewModel.dict and triggers fetchOutlook. createOutlook keeps the list and fills the picker, so
 * a confirm press before data arrives does nothing.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.view.model.OtherViewModel

class PoliticalOutlookDialog : BottomDialog() {

    /**
     * Defaults to a no-op so confirming works even if onSelect was never called; onSelect returns
     * the dialog for chaining.
     */
    private var select: (name: String, code: String) -> Unit = { _, _ -> }

    fun onSelect(select: (name: String, code: String) -> Unit): PoliticalOutlookDialog {
        this.select = select
        return this
    }

    private val viewModel by viewModels<OtherViewModel>()
    private var _dict: List<DictBean>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
            // The picker value is an index into _dict; getOrNull skips the callback when nothing
            // has loaded yet or the index falls outside the list.
            _dict?.getOrNull(requireView().findViewById<NumberPickerView>(R.id.npOutlook)
                .value)?.also {
                select(it.name, it.code)
            }
        }
        observe(this, viewModel.dict, ::createOutlook)
        viewModel.fetchOutlook()
    }

    private fun createOutlook(items: List<DictBean>?) {
        items ?: return
        _dict = items
        requireView().findViewById<NumberPickerView>(R.id.npOutlook).also { picker ->
            setRange(picker, 0, items.size - 1, Array(items.size) {
                return@Array items[it].name
            })
        }
    }

    override fun getLayoutId() = R.layout.dialog_political_outlook
}
