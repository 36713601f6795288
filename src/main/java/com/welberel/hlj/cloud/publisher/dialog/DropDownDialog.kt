/*
 * A bottom sheet that lists KeyValue names in a number picker and passes the picked item's name
 * and code to a callback on confirm. setData must run before the view is created, because
 * onViewCreated reads the list once to fill the picker.
 */
package com.welberel.hlj.cloud.publisher.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.carbswang.android.numberpickerview.library.NumberPickerView

import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.publisher.domain.KeyValue

class DropDownDialog : BottomDialog() {
    private var _dict: ArrayList<KeyValue>? = null
    private var select: (name: String, code: String) -> Unit = { _, _ -> }

    /**
     * Returns this so calls can be chained.
     */
    fun onSelect(select: (name: String, code: String) -> Unit): DropDownDialog {
        this.select = select
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            _dict?.let {
                // The picker value is used as the list index; getOrNull skips the callback if it
                // falls outside the list, and the dialog closes either way.
                it.getOrNull(view.findViewById<NumberPickerView>(R.id.picker).value)?.let { item ->
                    select(item.name, item.code)
                }
            }
            dismiss()
        }
        _dict?.let {
            view.findViewById<NumberPickerView>(R.id.picker).apply {
                setRange(
                    0,
                    it.size - 1,
                    Array(it.size) { i -> it[i].name }
                )
            }
        }
    }

    /**
     * A null argument is ignored and keeps any list set earlier.
     */
    fun setData(items: ArrayList<KeyValue>?) = items?.let { _dict = it }

    override fun getLayoutId() = R.layout.dialog_drop_down
}
