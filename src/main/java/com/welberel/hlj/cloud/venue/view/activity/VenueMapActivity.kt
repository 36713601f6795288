/*
 * Shows venues on a map and in an expandable list grouped by city, filtered by area, type, booking
 * status, sort order and a search keyword. loadData asks VenueViewModel for the area list, venue
 * types and venues; the observers registered in initListener send those results to showCityList
 * and showVenueType, which fill the drop-down dialogs, and to showVenueList, which rebuilds the
 * list and the map markers. Each dialog choice stores a code in its filter field and calls
 * loadVenueList, which always sends all five filters together. markerList links each drawn marker
 * to its venue so that a marker tap can open the venue dialog.
 */
package com.welberel.hlj.cloud.venue.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import com.amap.api.maps.model.Marker
import com.welberel.hlj.bridge.permission.PermissionUtils
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.hideSoftKeyboard
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.publisher.dialog.DropDownDialog
import com.welberel.hlj.cloud.publisher.dialog.MapVenueDialog
import com.welberel.hlj.cloud.publisher.domain.CityListBean
import com.welberel.hlj.cloud.publisher.domain.CityNameBean
import com.welberel.hlj.cloud.publisher.domain.CityVenueListBean
import com.welberel.hlj.cloud.publisher.domain.KeyValue
import com.welberel.hlj.cloud.publisher.domain.VenueBean
import com.welberel.hlj.cloud.publisher.domain.VenueTypeBean
import com.welberel.hlj.cloud.publisher.view.adapter.CityGroupAdapter
import com.welberel.hlj.cloud.venue.model.VenueViewModel
import kotlinx.android.synthetic.main.activity_venue_map.*

class VenueMapActivity : BaseActivity() {
    // Source of the area, type and venue results and the failure signal that the observers in
    // initListener react to.
    internal val viewModel: VenueViewModel by viewModels()
    // Each filter gets its own dialog instance, so each keeps its own entries and selection
    // callback; all four are filled in loadData.
    private val cityListDialog: DropDownDialog by lazy { DropDownDialog() }
    private val venueTypeDialog: DropDownDialog by lazy { DropDownDialog() }
    private val statusDialog: DropDownDialog by lazy { DropDownDialog() }
    private val sortDialog: DropDownDialog by lazy { DropDownDialog() }

    // The adapter holds this same list, so showVenueList changes it in place and calls
    // notifyDataSetChanged instead of replacing it.
    private val venueList = ArrayList<CityNameBean>()
    private val adapter: CityGroupAdapter by lazy { CityGroupAdapter(this, venueList) }
    // Venue to open automatically once the list loads; showVenueList clears it after the first
    // match so later reloads do not open the dialog again.
    internal var venueId = ""
    // Empty filter codes match the leading entry of each dialog, whose code is also empty; sortId
    // starts at "0", the code of the first sort entry.
    internal var cityId = ""
    internal var typeId = ""
    internal var statusId = ""
    internal var sortId = "0"
    private var keyWord = ""
    // Filled only in showVenueList and cleared together with the map markers, so no stale marker
    // keeps pointing at an old venue.
    internal val markerList: HashMap<Marker, VenueBean> = HashMap()

    override fun initView() {
        // The key "var1" must match the one written by start in the companion object.
        venueId = intent.getStringExtra("var1") ?: ""
        showLoading()
        requestPermission()
        ev_venue_list.setAdapter(adapter)
    }

    override fun initMap(bundle: Bundle?) {
        // The map view follows the activity lifecycle and is also given the saved bundle so it can
        // restore its state.
        lifecycle.addObserver(cv_map)
        cv_map.onCreate(bundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cv_map.onSaveInstanceState(outState)
    }

    override fun initListener() {
        setBack()
        observe(this, viewModel.cityList, ::showCityList)
        observe(this, viewModel.venueTypeList, ::showVenueType)
        observe(this, viewModel.mapVenueList, ::showVenueList)
        // On a failed venue request, loading stops and the empty text replaces the list.
        observe(this, viewModel.listFailure) {
            dismissLoading()
            tv_no_data.setVisibility()
            ev_venue_list.setGone()
        }
        tv_area.setOnClickListener {
            // onSelect is set again on every click; a selection updates the label and the filter
            // code, then reloads with every current filter.
            cityListDialog.onSelect { name, code ->
                tv_area.text = name
                cityId = code
                loadVenueList()
            }.show(this)
        }
        tv_type.setOnClickListener {
            venueTypeDialog.onSelect { name, code ->
                tv_type.text = name
                typeId = code
                loadVenueList()
            }.show(this)
        }
        tv_status.setOnClickListener {
            statusDialog.onSelect { name, code ->
                tv_status.text = name
                statusId = code
                loadVenueList()
            }.show(this)
        }
        tv_sort.setOnClickListener {
            sortDialog.onSelect { name, code ->
                tv_sort.text = name
                sortId = code
                loadVenueList()
            }.show(this)
        }
        layout_search.setOnClickListener {
            showSearch()
        }
        tv_cancel.setOnClickListener {
            goneSearch()
        }
        // Returning true consumes the click, so the list's default toggle does not run on top of
        // this animated expand or collapse.
        ev_venue_list.setOnGroupClickListener { parent, _, groupPosition, _ ->
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition)
            } else {
                parent.expandGroup(groupPosition, true)
            }
            return@setOnGroupClickListener true
        }
        // If the city has no venue list, or nothing at that position, no dialog opens, but the
        // click is still consumed.
        ev_venue_list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val venue = venueList[groupPosition].venueList?.get(childPosition)
            if (venue != null) {
                goneSearch()
                cv_map.moveTo(venue.latitude, venue.longitude)
                MapVenueDialog.CustomBuilder(this, venue)
                    .create().show()
            }
            return@setOnChildClickListener true
        }
        // Taps on markers this activity added open the venue dialog; for any other marker it
        // returns false so the map's default handling runs.
        cv_map.setOnMarkerClickListener {
            val venue = markerList[it]
            if (venue != null) {
                MapVenueDialog.CustomBuilder(this, venue)
                    .create().show()
                return@setOnMarkerClickListener true
            }
            false
        }
        // Clearing the field also resets the keyword and reloads, so the list goes back to being
        // unfiltered by search.
        iv_delete_content.setOnClickListener {
            et_search.setText("")
            keyWord = ""
            loadVenueList()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = s.toString()
                // Whitespace is trimmed and newlines removed, so input such as "  \n" counts as
                // empty and hides the clear button.
                if (content.trim().replace("\n", "").isNotEmpty()) {
                    iv_delete_content.setVisibility()
                } else {
                    iv_delete_content.setGone()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_search.setOnEditorActionListener { _, actionId, _ ->
            val search = et_search.text.toString().trim().replace("\n", "")
            // Blank input or any other editor action is ignored; the clear button resets keyWord.
            if (search.isNotEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH) {
                showLoading()
                keyWord = search
                loadVenueList()
                hideSoftKeyboard(et_search)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun loadData() {
        viewModel.cityList()
        viewModel.venueType()
        // On the first load the request carries cityId "", typeId "", statusId "", sortId "0" and
        // keyWord "", unless a dialog choice has already changed one of them.
        loadVenueList()
        statusList()
        sortList()
    }

    internal fun loadVenueList() {
        viewModel.mapVenueList(cityId, typeId, statusId, sortId, keyWord)
    }

    private fun showVenueList(bean: CityVenueListBean) {
        dismissLoading()
        // Old markers and their venue links are removed before the new result is drawn.
        cv_map.cleanAllMarker()
        markerList.clear()
        bean.entity.notNullOrEmpty({
            tv_no_data.setGone()
            ev_venue_list.setVisibility()
            venueList.clear()
            venueList.addAll(it)
            adapter.notifyDataSetChanged()
            for (city in venueList) {
                city.venueList?.notNullOrEmpty({
                    for (venue in it) {
                        // open the venue that was passed in when starting the activity
                        if (venueId == venue.resId) {
                            // The view is logged with the venue's resType, or an empty string when
                            // it is null, before its dialog opens.
                            viewModel.saveLog("3", venue.resType.orEmpty(), venueId)
                            MapVenueDialog.CustomBuilder(this, venue)
                                .create().show()
                            venueId = ""
                        }
                        // Venues without both coordinates still appear in the list but get no
                        // marker.
                        if (venue.latitude != null && venue.longitude != null) {
                            val marker =
                                cv_map.addMarker(
                                    venue.latitude!!,
                                    venue.longitude!!,
                                    venue.resName ?: "场馆"
                                )
                            markerList[marker] = venue
                        }
                    }
                })
            }
            // Runs after all markers are added, so the map view can take in every marker at once.
            cv_map.showAllMark()
        }, {
            // The second block runs when the result has no entity, and shows the empty state.
            tv_no_data.setVisibility()
            ev_venue_list.setGone()
        })
    }

    private fun showCityList(bean: CityListBean) {
        bean.curPageData.notNullOrEmpty({
            val list = ArrayList<KeyValue>()
            // The leading entry has an empty code, so choosing it removes the area filter.
            list.add(KeyValue("区域", ""))
            for (item in it) {
                list.add(KeyValue(item.areaName ?: "", item.areaCode ?: ""))
            }
            cityListDialog.setData(list)
        })
    }

    private fun showVenueType(list: ArrayList<VenueTypeBean>) {
        list.notNullOrEmpty({
            val typeList = ArrayList<KeyValue>()
            typeList.add(KeyValue("类型", ""))
            for (item in it) {
                typeList.add(KeyValue(item.channelClassifyName ?: "", item.channelClassifyId ?: ""))
            }
            venueTypeDialog.setData(typeList)
        })
    }

    private fun statusList() {
        val list = ArrayList<KeyValue>()
        list.add(KeyValue("状态", ""))
        // "Y" and "N" are sent as statusId; the leading entry's empty code means any status.
        list.add(KeyValue("可预订", "Y"))
        list.add(KeyValue("不可预订", "N"))
        statusDialog.setData(list)
    }

    private fun sortList() {
        val list = ArrayList<KeyValue>()
        // Sort codes "0" to "2" are sent as sortId; there is no empty entry because a sort is
        // always applied.
        list.add(KeyValue("默认排序", "0"))
        list.add(KeyValue("人气最高", "1"))
        list.add(KeyValue("最新发布", "2"))
        sortDialog.setData(list)
    }

    private fun showSearch() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in)
        // Sets the duration here, overriding whatever the animation resource specifies.
        anim.duration = 800
        layout_search_list.startAnimation(anim)
        layout_search_list.setVisibility()
    }

    private fun goneSearch() {
        hideSoftKeyboard(et_search)
        val anim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out)
        anim.duration = 800
        layout_search_list.startAnimation(anim)
        // The panel is set gone right after its exit animation starts.
        layout_search_list.setGone()
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        val permissions =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionUtils.with(this).permission(permissions).callback {
        }.request()
    }

    companion object {
        /**
         * A null id is stored as an empty string, which matches no venue in showVenueList, so no
         * dialog opens.
         */
        fun start(venueId: String?) {
            val intent = Intent()
            intent.putExtra("var1", venueId ?: "")
            TaskUtils.start(intent, VenueMapActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_venue_map
    }
}
