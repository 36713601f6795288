/*
 * Bottom dialog for choosing an ID type: it asks OtherViewModel for the ID type dictionary, shows
 * the names in the npType picker and, on confirm, reports the chosen name and code through the
 * onSelect callback. onSelect returns the dialog, so it can be chained before showing.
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

internal class IdTypeDialog : BottomDialog() {

    private val viewModel by viewModels<OtherViewModel>()

    private var _dict: List<DictBean>? = null

    private var select: (name: String, code: String) -> Unit = { _, _ -> }

    fun onSelect(select: (name: String, code: String) -> Unit): IdTypeDialog {
        this.select = select
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_id_type

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // Here dismiss runs before the callback, and the click lambda still reads the picker
        // through the captured view.
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismiss()
            // getOrNull returns null for an index outside the list, and _dict is null before
            // createType has run, so in both cases select is skipped.
            _dict?.getOrNull(view.findViewById<NumberPickerView>(R.id.npType).value)?.also {
                select(it.name, it.code)
            }
        }
        observe(viewModel.dict, ::createType)
        viewModel.fetchIdType()
    }

    /**
     * Returns null and leaves the picker unchanged when the observed list is null.
     */
    private fun createType(items: List<DictBean>?): Unit? {
        items ?: return null
        _dict = items
        // The range runs from 0 to size-1, so each picker position maps to the entry at that index
        // in _dict.
        requireView().findViewById<NumberPickerView>(R.id.npType)
            .setRange(0, items.size - 1, *Array(items.size) { items[it].name })
        return Unit
    }
}
