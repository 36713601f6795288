/*
 * Shows the stations page: a block of overall statistics, a province site card and a paged list of
 * city cards. initView sizes the banner and shows a loading indicator. initListener subscribes to
 * three view-model streams, and loadData starts the three matching requests. Each result arrives
 * through its observer and is written into views looked up by id. Only the statistics result
 * dismisses the loading indicator, and a channel visit is logged on every resume and every time
 * the fragment is unhidden.
 */
package com.welberel.hlj.cloud.stations.view.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.bridge.util.applyInsets
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.loadRoundedCorners
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setStr
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import com.welberel.hlj.cloud.stations.bean.CityVenueBean
import com.welberel.hlj.cloud.stations.bean.ProvinceVenueBean
import com.welberel.hlj.cloud.stations.bean.StatisticsDataBean
import com.welberel.hlj.cloud.stations.component.StationsDataView
import com.welberel.hlj.cloud.stations.model.StationsViewModel
import com.welberel.hlj.cloud.stations.view.adapter.CityVenueAdapter

class StationsFragment : BaseFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it lives as long as the fragment does.
     */
    private val viewModel: StationsViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_stations
    }

    override fun initView() {
        requireView().findViewById<View>(R.id.layout_title_bar).applyInsets(false)
        StatusBarHelper.setStatusBarLightMode(requireActivity())
        // Banner spans the screen width with a 16:9 aspect ratio
        val layoutParams: ViewGroup.LayoutParams =
            requireView().findViewById<ImageView>(R.id.iv_banner).layoutParams
        layoutParams.width = ScreenUtils.getScreenWidth(requireActivity())
        // For a 1080px-wide screen the banner becomes 1080 by 607, because integer division
        // truncates 9720 / 16 = 607.5.
        layoutParams.height = ScreenUtils.getScreenWidth(requireActivity()) * 9 / 16
        // Assigning the params back makes the view lay out again with the new size.
        requireView().findViewById<ImageView>(R.id.iv_banner).layoutParams = layoutParams
        // Only showData clears this, so it stays until the statistics result arrives.
        showLoading()
    }

    override fun initListener() {
        viewModel.run {
            // Each of the three streams feeds one show method and matches one request issued in
            // loadData.
            observe(statisticsData, ::showData)
            observe(provinceVenueData, ::showProvinceVenue)
            observe(cityVenueList, ::showCityVenueList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a visit with type 2 to channel CHANNEL_SUBSITE. onHiddenChanged repeats the call
        // because a fragment that is shown or hidden within the same activity does not get
        // onResume.
        viewModel.saveLog("2", "CHANNEL_SUBSITE")
    }

    /**
     * The three requests are independent, so their results may arrive in any order. Each show
     * method writes only its own section of the page.
     */
    override fun loadData() {
        viewModel.statisticsData()
        viewModel.provinceVenue()
        viewModel.cityVenueList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.saveLog("2", "CHANNEL_SUBSITE")
        }
    }

    /**
     * Fills the overall and per-level counters, showing a null count as 0. resSum falls back to
     * the string "0" rather than the number 0.
     */
    private fun showData(bean: StatisticsDataBean) {
        dismissLoading()
        requireView().findViewById<StationsDataView>(R.id.layout_news).setData(bean.newsNum ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_venue)
            .setData(bean.venueNum ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_activity)
            .setData(bean.activityNum ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_training)
            .setData(bean.trainNum ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_res_num).setData(bean.totalNum ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_venue_culture)
            .setData(bean.totalHall ?: 0)
        requireView().findViewById<StationsDataView>(R.id.stations_province)
            .setData(bean.provHall ?: 0)
        requireView().findViewById<StationsDataView>(R.id.stations_city)
            .setData(bean.cityHall ?: 0)
        requireView().findViewById<StationsDataView>(R.id.layout_area_venue)
            .setData(bean.countyHall ?: 0)
        requireView().findViewById<StationsDataView>(R.id.stations_res_size)
            .setData(bean.resSum ?: "0")
    }

    private fun showProvinceVenue(bean: ProvinceVenueBean) {
        // When map is null the province card is left as laid out, and none of its views are
        // touched.
        if (bean.map != null) {
            requireView().findViewById<ImageView>(R.id.iv_area_poster).loadRoundedCorners(
                bean.map?.siteThumbnailPath,
                dp2px(4F),
                dp2px(4F)
            )
            requireView().findViewById<StationsDataView>(R.id.stations_province_news)
                .setData(bean.map?.richtextCount ?: 0)
            requireView().findViewById<StationsDataView>(R.id.stations_province_venue)
                .setData(bean.map?.venueCount ?: 0)
            requireView().findViewById<StationsDataView>(R.id.stations_province_activity)
                .setData(bean.map?.activityCount ?: 0)
            requireView().findViewById<StationsDataView>(R.id.stations_province_training)
                .setData(bean.map?.courseCount ?: 0)
            requireView().findViewById<StationsDataView>(R.id.stations_province_digital_res)
                .setData(bean.map?.resourceCount ?: 0)
            requireView().findViewById<TextView>(R.id.tv_area_name).setStr(bean.map?.siteName)
            // The label reads "followed" only when isAttention is exactly true; a null or false
            // value shows the attention text.
            requireView().findViewById<TextView>(R.id.tv_attention).text =
                if (bean.map?.isAttention == true) getString(R.string.followed) else getString(R.string.attention)
        }
    }

    private fun showCityVenueList(list: ArrayList<CityVenueBean>) {
        // A new adapter is created for each emitted list and set on the pager. The indicator is
        // then reset to the first page.
        val cityVenueAdapter = CityVenueAdapter(list)
        requireView().findViewById<RecyclerPageView>(R.id.rv_city_venue).setAdapt(cityVenueAdapter)
        requireView().findViewById<RecyclerPageView>(R.id.rv_city_venue).setIndicatorSelect(0)

        // The listener ignores position and builds the page URL from the tapped city's ids.
        cityVenueAdapter.setItemClick { position: Int, data: CityVenueBean ->
            val url =
                HttpUrls.h5Url + HttpUrls.CITY_STATIONS_URL + "?resId=" + data.siteId + "&cityId=" + data.cityId
            Jumper.startWebViewActivity(url)
        }
    }

}
