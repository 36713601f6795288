/*
 * Builds a home screen with a top bar that fades in on scroll, a paged icon menu, a banner
 * carousel and several content sections, each filled from view-model data. initView sizes the
 * banner and shows loading, and initData builds the menu from two resource arrays. initListener
 * wires navigation clicks and four observers, and loadData (also run by pull-to-refresh) starts
 * three independent requests. Each observer hands its non-null lists to a per-section init method,
 * which hides or shows the section, adds a freshly built list view to it and routes item clicks
 * through Jumper.
 */
package com.welberel.hlj.cloud.publisher.view.fragment

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.util.ScreenUtils
import com.welberel.hlj.bridge.util.StatusBarHelper
import com.welberel.hlj.bridge.util.dp2px
import com.welberel.hlj.bridge.util.notNullOrEmpty
import com.welberel.hlj.bridge.util.setGone
import com.welberel.hlj.bridge.util.setVisibility
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.base.BaseFragment
import com.welberel.hlj.cloud.primary.base.observe
import com.welberel.hlj.cloud.primary.exts.setItemOffsets
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.rv.RecyclerPageView
import com.welberel.hlj.cloud.publisher.domain.ActivityNewBean
import com.welberel.hlj.cloud.publisher.domain.AudiovisualSpaceBean
import com.welberel.hlj.cloud.publisher.domain.BannerBean
import com.welberel.hlj.cloud.publisher.domain.BookNewBean
import com.welberel.hlj.cloud.publisher.domain.CultureLiveBean
import com.welberel.hlj.cloud.publisher.domain.HomeMenuBean
import com.welberel.hlj.cloud.publisher.domain.JpxBean
import com.welberel.hlj.cloud.publisher.domain.MukeTrainingBean
import com.welberel.hlj.cloud.publisher.domain.NewsBean
import com.welberel.hlj.cloud.publisher.domain.VenueReserveBean
import com.welberel.hlj.cloud.publisher.modle.HomeViewModel
import com.welberel.hlj.cloud.publisher.view.adapter.ActivityReserveAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.AudiovisualSpaceAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.CultureLiveAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.HomeBannerAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.HomeMenuAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.JpxAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.MukeTrainingAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.NewsAdapter
import com.welberel.hlj.cloud.publisher.view.adapter.ReadBookReserveAdapter
import com.welberel.hlj.cloud.venue.view.adapter.VenueReserveAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_new_home.*

class HomeFragment : BaseFragment() {
    // Last alpha written to the top bar; setTopAlpha compares against it so repeated scroll events
    // with the same value skip the view write.
    private var alpha: Float = 0f
    private val viewModel by viewModels<HomeViewModel>()
    // Menu labels. initMenu pairs label i with icon i of menuIcon, so the two resource arrays must
    // keep the same order and length.
    private val menuText by lazy {
        resources.getStringArray(R.array.arr_home_menu_text).toMutableList()
    }
    // TypedArray kept open for initMenu and released in onDestroyView; lazy, so it is obtained on
    // first access.
    private val menuIcon by lazy {
        resources.obtainTypedArray(R.array.arr_home_menu_icon)
    }
    // Filled by initMenu and never cleared here, so it holds whatever has been appended across
    // calls.
    private val menuList = ArrayList<HomeMenuBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_home
    }

    override fun initView() {
        StatusBarHelper.translucent(requireActivity(), 0)
        scrollview.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            // Fade the top bar in over twice its height of scrolling
            if (scrollY <= 0) {
                setTopAlpha(0f)
            } else {
                // Example: with a 100px top bar, scrollY 50 gives 50/200 = 0.25 and scrollY 250
                // gives 1.25, clamped to 1. A zero height makes the division positive infinity,
                // which also clamps to 1.
                setTopAlpha(1f.coerceAtMost(scrollY / (2f * layout_top_view.height.toFloat())))
            }
        }
        // Keeps the banner at a 5:4 aspect ratio, for example 1080px screen width gives 864px. The
        // integer multiply runs before the divide, so precision is not lost early.
        banner.layoutParams.height = ScreenUtils.getScreenWidth(requireActivity()) * 4 / 5
        // Dismissed only when banner data arrives non-null or the failure observer fires.
        showLoading()
    }

    override fun initData() {
        initMenu()
    }

    override fun initListener() {
        // Pull-to-refresh repeats all three requests. Only the banner and failure observers stop
        // the refresh spinner, so module results alone never end it.
        layout_refresh.setOnRefreshListener { loadData() }
        tv_city.setOnClickListener { Jumper.startSwitchChangeCityActivity() }
        layout_search.setOnClickListener { Jumper.startSearchActivity() }
        click_gjggwhy.setOnClickListener {
                Jumper.startWebViewActivity(HttpUrls.GJGGWHY_URL)
        }
        click_hlgszwhg.setOnClickListener {
            Jumper.startWebViewActivity(HttpUrls.HLJSZWHG_URL)
        }
        hm_news.lookMoreClick { Jumper.startWebViewActivity(HttpUrls.NEW_LIST_URL) }
        hm_audiovisual_space.lookMoreClick { Jumper.startVisualSpaceActivity() }
        hm_culture_live.lookMoreClick { Jumper.startCultureListActivity() }
        hm_readbook_reserve.lookMoreClick { Jumper.startWebViewActivity(HttpUrls.READ_BOOK) }
        hm_jpx_reserve.lookMoreClick { Jumper.startWebViewActivity(HttpUrls.JPX_ITEM) }
        hm_muke_training.lookMoreClick { Jumper.startMainActivity(0) }
        hm_activity_reserve.lookMoreClick { Jumper.startWebViewActivity(HttpUrls.MINE_XHD) }
        hm_venue_reserve.lookMoreClick { Jumper.startWebViewActivity(HttpUrls.MINE_DCG) }
        // A null value still ends the refresh but leaves the loading view up. homeRecommendList
        // may be null, which initBanner handles by returning early.
        observe(this, viewModel.bannerList) {
            it?.let {
                it.let { initBanner(it.homeRecommendList) }
                it.recommendList?.let { it1 -> initNews(it1) }
                dismissLoading()
            }
            layout_refresh.finishRefresh()
        }
        // A null list leaves its section untouched. An empty list reaches the init method, which
        // hides the section.
        observe(this, viewModel.moduleNewList) {
            it?.let {
                it.activityList?.let { it1 -> initActivityReserve(it1) }
                it.trainList?.let { it1 -> initJpx(it1) }
                it.bookList?.let { it1 -> initReadbookReserve(it1) }
            }
        }
        observe(this, viewModel.moduleList) {
            it?.let {
                it.videoList?.let { it1 -> initAudiovisualSpace(it1) }
                it.liveList?.let { it1 -> initCultureLive(it1) }
                // Keeps only indexes 0 to 2. For example, five courses become three, and an empty
                // list still reaches initMukeTraining so the section is hidden.
                it.courseList?.let { it1 ->
                    val listData = ArrayList<MukeTrainingBean>()
                    for ((i, listBean) in it1.withIndex()) {
                        if (i <= 2)
                            listData.add(listBean)
                    }
                    initMukeTraining(listData)
                }
                it.activity
                it.venueList?.let { it1 -> initVenueReserve(it1) }
            }
        }
        // Ends both the loading view and the refresh spinner whichever request failed, so a failed
        // request cannot leave the screen stuck loading.
        observe(this, viewModel.failure) {
            dismissLoading()
            layout_refresh.finishRefresh()
        }
    }

    // The three requests run independently, and each observer renders its own sections, so results
    // may arrive in any order.
    override fun loadData() {
        viewModel.banner()
        viewModel.moduleList()
        viewModel.moduleNewList()
    }

    // With show/hide fragment transactions onResume does not run again, so becoming visible is
    // logged here as well as in onResume.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.saveLog("1", "")
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.saveLog("1", "")
    }

    // A null or empty list returns before any adapter is set, leaving the banner unconfigured.
    // Otherwise the click position indexes straight into bannerList, matching the images list
    // built in the same order.
    private fun initBanner(bannerList: ArrayList<BannerBean>?) {
        if (bannerList.isNullOrEmpty()) return
        val images = ArrayList<String>()
        bannerList.forEach {
            // A null image becomes an empty string rather than being skipped, so image positions
            // stay aligned with bannerList positions.
            images.add(it.h5Img ?: "")
        }
        banner.addBannerLifecycleObserver(requireActivity()).setAdapter(HomeBannerAdapter(images)).setOnBannerListener { data, position ->
            val bean = bannerList[position]
            // Three resource types get their detail link rebuilt from resId, and any other type
            // keeps the link the server sent. Example: TEACHER with resId 42 gives h5Url +
            // TEACHER_DETAIL_URL + "42". The result is written back onto the bean, so later clicks
            // recompute the same value.
            bean.h5Link = when (bean.resType) {
                "VOLUNTEER" -> {
                    HttpUrls.h5Url + HttpUrls.VOLUNTEER_DETAIL_URl + "?resId=" + bean.resId + "&volunteerType=0&resType=" + bean.resType
                }
                "TEACHER" -> {
                    HttpUrls.h5Url + HttpUrls.TEACHER_DETAIL_URL + bean.resId
                }
                "RICHTEXT" -> {
                    HttpUrls.h5Url + "pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=" + bean.resId
                }
                else -> {
                    bean.h5Link
                }
            }
            Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
        }
        // Indicator drawn as 10dp by 2dp bars, with the selected page in a different color.
        banner.setIndicator(banner_indicator, false)
        banner.setIndicatorNormalColor(resources.getColor(R.color.color_BAD7EF))
        banner.setIndicatorSelectedColor(resources.getColor(R.color.color_35796D))
        banner.setIndicatorWidth(dp2px(10f), dp2px(10f))
        banner.setIndicatorHeight(dp2px(2f))
    }

    // Builds the paged icon menu once from the resource arrays. Each indicator radio button is
    // restyled as a 10dp by 2dp bar with a 5dp left gap, placed at the bottom centre.
    private fun initMenu() {
        for ((index, value) in menuText.withIndex()) {
            menuList.add(HomeMenuBean(menuIcon.getDrawable(index), value))
        }
        rp_menu.setIndicateGravity({ radioButton: RadioButton ->
            radioButton.setBackgroundResource(R.drawable.bg_page_item)
            val layoutParam = radioButton.layoutParams as RadioGroup.LayoutParams
            layoutParam.width = dp2px(10f)
            layoutParam.height = dp2px(2f)
            layoutParam.leftMargin = dp2px(5f)
        }, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, dp2px(10f))
        val adapter = HomeMenuAdapter(requireActivity(), menuList, 4)
        rp_menu.setAdapt(adapter)
        rp_menu.setIndicatorSelect(0)
        // Positions map to the order of arr_home_menu_text, so reordering or adding labels needs
        // matching changes here. Positions past 12 do nothing.
        adapter.setItemClick { position, _ ->
            when (position) {
                0 -> {
                    Jumper.startWebViewActivity(HttpUrls.NEW_LIST_URL)
                }
                1 -> {
                    Jumper.startCultureListActivity()
                }
                2 -> {
                    Jumper.startWebViewActivity(HttpUrls.MINE_XHD)
                }
                3 -> {
                    Jumper.startMainActivity(0)
                }
                4 -> {
                    Jumper.startWebViewActivity(HttpUrls.MINE_DCG)
                }
                5 -> {
                    Jumper.startWebViewActivity(HttpUrls.JPX_ITEM)
                }
                6 -> {
                    Jumper.startVisualSpaceActivity()
                }
                7 -> {
                    Jumper.startWebViewActivity(HttpUrls.READ_BOOK)
                }
                8 -> {
                    Jumper.startWebViewActivity(HttpUrls.HOME_GDJ)
                }
                9 -> {
                    Jumper.startIndexVolunteerActivity()
                }
                10 -> {
                    Jumper.startWebViewActivity(HttpUrls.VR_URL)
                }
                11 -> {
                    Jumper.startMainActivity(1)
                }
                12 -> {
                    Jumper.startMainActivity(3)
                }
                else -> {
                }
            }
        }
    }

    // Builds a horizontal news strip only when the list has items. The last item gets 10dp of
    // extra right inset so it does not sit flush with the edge.
    private fun initNews(newsList: ArrayList<NewsBean>) {
        newsList.notNullOrEmpty {
            val inflate = RecyclerView(requireActivity())
            hm_news.addContainerView(inflate)
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            inflate.layoutManager = layoutManager
            val adapter = NewsAdapter(newsList)
            inflate.adapter = adapter
            // Opens the same RICHTEXT detail page that the banner builds for RICHTEXT items, keyed
            // by resId.
            adapter.setItemClick { position: Int, bean ->
                Jumper.startWebViewActivity(HttpUrls.h5Url + "pages/newsMes/newsMesDetail?resType=RICHTEXT&resId=" + bean.resId)
            }
            inflate.setItemOffsets { childPosition: Int, outRect: Rect ->
                if (childPosition == newsList.size - 1)
                    outRect.right = dp2px(10f)
            }
        }
    }

    // Inflates a gallery-style banner whose side pages show beside the current one. The title and
    // view count below it track the selected page through onPageSelected, which indexes listData
    // with the page position.
    private fun initAudiovisualSpace(listData: ArrayList<AudiovisualSpaceBean>) {
        listData.notNullOrEmpty {
            val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.item_audiovisual_space, hm_audiovisual_space, false)
            hm_audiovisual_space.addContainerView(inflate)

            val name = inflate.findViewById(R.id.name) as TextView
            val viewCount = inflate.findViewById(R.id.view_count) as TextView

            // Unchecked cast of the generic Banner type, which must match the adapter and bean
            // types passed below.
            val banner = inflate.findViewById(R.id.banner) as Banner<AudiovisualSpaceBean, AudiovisualSpaceAdapter>
            banner.addBannerLifecycleObserver(requireActivity())
                .setAdapter(AudiovisualSpaceAdapter(requireActivity(), listData))
                .setBannerGalleryMZ(dp2px(10f), 0.7f)
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        name.text = listData[position].resName
                        viewCount.text = listData[position].views
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
                .setOnBannerListener { data, position ->
                    val bean = listData[position]
                    Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
                }

        }
    }

    // Horizontal strip of live items, with the same last-item right inset as the news strip.
    private fun initCultureLive(listData: ArrayList<CultureLiveBean>) {
        listData.notNullOrEmpty {
            val inflate = RecyclerView(requireActivity())
            hm_culture_live.addContainerView(inflate)
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            inflate.layoutManager = layoutManager
            val adapter = CultureLiveAdapter(listData)
            inflate.adapter = adapter
            adapter.setItemClick { position: Int, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
            inflate.setItemOffsets { childPosition: Int, outRect: Rect ->
                if (childPosition == listData.size - 1)
                    outRect.right = dp2px(10f)
            }
        }
    }

    // Hides the section for an empty list and otherwise shows at most the first two items. For
    // example, five items show two and one item shows one. notNullOrEmpty guards the listData[0]
    // read.
    private fun initJpx(listData: ArrayList<JpxBean>) {
        if (listData.isEmpty()) {
            setGone(hm_jpx_reserve)
        } else {
            setVisibility(hm_jpx_reserve)
        }
        listData.notNullOrEmpty {
            val listData2 = ArrayList<JpxBean>()
            listData2.add(listData[0])
            if (listData.size > 1)
                listData2.add(listData[1])
            val inflate = RecyclerView(requireActivity())
            hm_jpx_reserve.addContainerView(inflate)
            inflate.layoutManager = LinearLayoutManager(requireActivity())
            val adapter = JpxAdapter(listData2)
            inflate.adapter = adapter
            adapter.setItemClick { position: Int, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
        }
    }

    // Shows or hides the section. The observer has already cut the list to at most three courses.
    private fun initMukeTraining(listData: ArrayList<MukeTrainingBean>) {
        if (listData.isEmpty()) {
            setGone(hm_muke_training)
        } else {
            setVisibility(hm_muke_training)
        }
        listData.notNullOrEmpty {
            val inflate = RecyclerView(requireActivity())
            hm_muke_training.addContainerView(inflate)
            inflate.layoutManager = LinearLayoutManager(requireActivity())
            val adapter = MukeTrainingAdapter(listData)
            inflate.adapter = adapter
            adapter.setItemClick { position: Int, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
        }
    }

    // Horizontal list where the PagerSnapHelper settles each fling on a single item, giving
    // pager-like paging.
    private fun initReadbookReserve(listData: ArrayList<BookNewBean>) {
        if (listData.isEmpty()) {
            setGone(hm_readbook_reserve)
        } else {
            setVisibility(hm_readbook_reserve)
        }
        listData.notNullOrEmpty {
            val inflate = RecyclerView(requireActivity())
            hm_readbook_reserve.addContainerView(inflate)
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            inflate.layoutManager = layoutManager
            val adapter = ReadBookReserveAdapter(listData)
            inflate.adapter = adapter
            adapter.setItemClick { position: Int, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
            PagerSnapHelper().attachToRecyclerView(inflate)
        }
    }

    // Same paging layout as the book section. Clicks pass only h5Link, with empty strings for
    // type, id and the external flag.
    private fun initActivityReserve(listData: ArrayList<ActivityNewBean>) {
        if (listData.isEmpty()) {
            setGone(hm_activity_reserve)
        } else {
            setVisibility(hm_activity_reserve)
        }
        listData.notNullOrEmpty {
            val inflate = RecyclerView(requireActivity())
            hm_activity_reserve.addContainerView(inflate)
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            inflate.layoutManager = layoutManager
            val adapter = ActivityReserveAdapter(listData)
            inflate.adapter = adapter
            adapter.setItemClick { position: Int, bean ->
                Jumper.startDetailActivity("", bean.h5Link, "", "")
            }
            PagerSnapHelper().attachToRecyclerView(inflate)
        }
    }

    // Paged grid with the same bar-style indicator as the menu, starting on page 0.
    private fun initVenueReserve(listData: ArrayList<VenueReserveBean>) {
        if (listData.isEmpty()) {
            setGone(hm_venue_reserve)
        } else {
            setVisibility(hm_venue_reserve)
        }
        listData.notNullOrEmpty {
            val inflate = RecyclerPageView(requireActivity())
            hm_venue_reserve.addContainerView(inflate)
            inflate.setIndicateGravity({ radioButton: RadioButton ->
                radioButton.setBackgroundResource(R.drawable.bg_page_item)
                val layoutParam = radioButton.layoutParams as RadioGroup.LayoutParams
                layoutParam.width = dp2px(10f)
                layoutParam.height = dp2px(2f)
                layoutParam.leftMargin = dp2px(5f)
            }, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, dp2px(10f))
            val adapter = VenueReserveAdapter(requireActivity(), listData, 2)
            inflate.setAdapt(adapter)
            inflate.setIndicatorSelect(0)
            adapter.setItemClick { position, bean ->
                Jumper.startDetailActivity(bean.resType, bean.h5Link, bean.resId, bean.isExternal)
            }
        }
    }

    // The exact float comparison works because the scroll listener produces 0f and 1f exactly at
    // the ends of the range, so scrolling within either end writes nothing.
    private fun setTopAlpha(alpha: Float) {
        if (this.alpha == alpha) return
        this.alpha = alpha
        layout_top_view.alpha = alpha
    }

    // Releases the TypedArray with the view. Because menuIcon is lazy, it is first obtained here
    // if initMenu never ran.
    override fun onDestroyView() {
        super.onDestroyView()
        menuIcon.recycle()
    }
}
