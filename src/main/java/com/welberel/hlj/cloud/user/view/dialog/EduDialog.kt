/*
 * Bottom dialog with one number picker listing dictionary entries that are loaded through
 * OtherViewModel. fetchEdu fills viewModel.dict, and the observer stores the list in _dict and
 * sets the picker range to 0 through size − 1, so each picker value is an index into _dict. On
 * confirm, the chosen entry's name and code go to the callback set by onSelect.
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

class EduDialog : BottomDialog() {
    private val viewModel: OtherViewModel by viewModels()

    private var select: (name: String, code: String) -> Unit = { _, _ -> }

    fun onSelect(select: (name: String, code: String) -> Unit): EduDialog {
        this.select = select
        return this
    }

    override fun getLayoutId() = R.layout.dialog_edu

    private var _dict: List<DictBean>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            this.dismiss()
            // getOrNull makes confirm only close the dialog when no list has loaded or the index
            // falls outside it.
            val edu = _dict?.getOrNull(requireView().findViewById<NumberPickerView>(R.id.npEdu).value)
            edu?.apply { select(name, code) }
        }
        observe(viewModel.dict) {
            createEdu(it)
        }
        viewModel.fetchEdu()
    }

    private fun createEdu(items: List<DictBean>?) {
        // A null list leaves the picker and _dict as they were.
        items ?: return
        this._dict = items
        setRange(requireView().findViewById(R.id.npEdu), 0, items.size - 1, Array(items.size) { items[it].name })
    }
}
