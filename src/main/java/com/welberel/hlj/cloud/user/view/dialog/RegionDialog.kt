/*
 * Shows a three-level region picker (province, city, zone) fed by a tree of RegionBean nodes from
 * OtherViewModel.fetchArea. Filling one level cascades down: createProvince fills its picker and
 * calls createCity with the first node's children, and createCity does the same for createZone.
 * Scrolling the province or city picker rebuilds the levels below from the chosen node's children.
 * The loading dialog opens at start and on every scroll, and is closed only by createZone or
 * onDismiss. Confirm joins the three names and passes them with the three area codes.
 */
package com.welberel.hlj.cloud.user.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BottomDialog
import com.welberel.hlj.cloud.primary.base.failure
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.showToast
import com.welberel.hlj.cloud.user.domain.RegionBean
import com.welberel.hlj.cloud.user.view.model.OtherViewModel

class RegionDialog : BottomDialog() {

    /**
     * The callback receives the joined names as region, followed by the province, city and zone
     * codes.
     */
    private var select: (region: String, province: String, city: String, zone: String) -> Unit =
        { _, _, _, _ -> }

    fun onSelect(select: (region: String, province: String, city: String, zone: String) -> Unit): RegionDialog {
        this.select = select
        return this
    }

    private val viewModel by viewModels<OtherViewModel>()
    /**
     * These hold the lists currently shown by each picker, and each picker's value indexes its own
     * list.
     */
    private var province: List<RegionBean>? = null
    private var city: List<RegionBean>? = null
    private var zone: List<RegionBean>? = null
    var loading: TipDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loading = TipDialog.CustomBuilder(requireContext()).create()
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            setSelect()
            dismiss()
        }
        requireView().findViewById<NumberPickerView>(R.id.npProvince)
            .setOnValueChangedListener { _, _, newVal ->
                loading?.show()
                province?.getOrNull(newVal)?.also { region ->
                    createCity(region.children)
                }
            }
        requireView().findViewById<NumberPickerView>(R.id.npCity)
            .setOnValueChangedListener { _, _, newVal ->
                loading?.show()
                city?.getOrNull(newVal)?.also { region ->
                    createZone(region.children)
                }
            }

        // A failure reported by the view model is shown as a toast with its message.
        failure(this, viewModel.failure) {
            showToast(it?.msg.toString())
        }
        observe(this, viewModel.area) {
            createProvince(it)
        }
        viewModel.fetchArea()
        loading?.show()
    }

    private fun createProvince(data: List<RegionBean>?) {
        data ?: return
        province = data
        requireView().findViewById<NumberPickerView>(R.id.npProvince).also { picker ->
            setRange(picker, 0, data.size - 1, Array(data.size) {
                return@Array data[it].areaName
            })
            // Cascading from index 0 keeps the city and zone pickers matched to the province
            // picker's starting position.
            data.getOrNull(0)?.also {
                createCity(it.children)
            }
        }
    }

    private fun createCity(data: List<RegionBean>?) {
        data ?: return
        city = data
        requireView().findViewById<NumberPickerView>(R.id.npCity).also { picker ->
            setRange(picker, 0, data.size - 1, Array(data.size) {
                return@Array data[it].areaName
            })
            data.getOrNull(0)?.also {
                createZone(it.children)
            }
        }
    }

    private fun createZone(data: List<RegionBean>?) {
        data ?: return
        this.zone = data
        // Zone is the last level, so filling it marks the end of a fetch or cascade.
        loading?.dismiss()
        requireView().findViewById<NumberPickerView>(R.id.npZone).also { picker ->
            setRange(picker, 0, data.size - 1, Array(data.size) {
                return@Array data[it].areaName
            })
        }
    }

    private fun setSelect() {
        val p = province?.get(requireView().findViewById<NumberPickerView>(R.id.npProvince).value)
        val c = city?.getOrNull(requireView().findViewById<NumberPickerView>(R.id.npCity).value)
        val z = zone?.getOrNull(requireView().findViewById<NumberPickerView>(R.id.npZone).value)
        // The callback fires only when all three levels resolve. For example, names A, B and C
        // with codes 1, 2 and 3 give select("ABC", "1", "2", "3").
        if (p != null && c != null && z != null) {
            val region = p.areaName + c.areaName + z.areaName
            select(region, p.areaCode, c.areaCode, z.areaCode)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The loading dialog is separate from this one, so it is closed explicitly to avoid
        // leaving it on screen.
        loading?.dismiss()
    }

    override fun getLayoutId() = R.layout.dialog_region
}
