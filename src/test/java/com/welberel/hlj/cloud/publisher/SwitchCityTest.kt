/*
 * Exercises the two city switchers against the server's region data. The flow-based screen lists
 * cities, districts and three levels of sites and routes a site tap to a web page, while the
 * letter-grouped screen picks a city from nested lists before showing its sites. Both tests open
 * screens through ScreenTest's open, read lists through texts and compare the recorded Jumper
 * routes with strings built by page.
 */
package com.welberel.hlj.cloud.publisher

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.publisher.view.activity.SwitchCityActivity
import com.welberel.hlj.cloud.publisher.view.activity.SwitchCityNewActivity
import com.welberel.hlj.standin.HomeRoutes
import org.junit.Assert.assertEquals
import org.junit.Test

class SwitchCityTest : ScreenTest() {

    /**
     * Collects each direct child's text in order. With the default id 0, every child must itself
     * be a TextView; otherwise the TextView with [id] is looked up inside each child, and a child
     * without it throws.
     */
    private fun ViewGroup.texts(id: Int = 0): List<String> = (0 until childCount).map {
        val child = getChildAt(it)
        (if (id == 0) child else child.findViewById(id) as TextView).let { v -> (v as TextView).text.toString() }
    }

    /**
     * Builds the string the jump recorder produces for a site page: the server's h5 base, the
     * site-page route, then the site id, e.g. site230200 for the second city's first site.
     */
    private fun page(siteId: String) = "startWebViewActivity(${server.h5Base}${HomeRoutes.SITE_PAGE}$siteId)"

    @Test
    fun citiesThenDistrictsListTheirSites() {
        recordJumps()
        val activity = open(SwitchCityNewActivity::class.java) { SwitchCityNewActivity.start() }
        val cities = activity.findViewById<ViewGroup>(R.id.flow_city)
        val districts = activity.findViewById<ViewGroup>(R.id.flow_dq)
        val citySites = activity.findViewById<ViewGroup>(R.id.ll_show_sz)
        val districtSites = activity.findViewById<ViewGroup>(R.id.ll_show_qxz)
        val grassroots = activity.findViewById<ViewGroup>(R.id.ll_show_jczd)
        // The flow lists fill asynchronously, and the next assertions have no wait of their own,
        // so they rely on districts and sites being filled by the time the cities are.
        waitUntil { cities.childCount > 0 }
        assertEquals(listOf("哈尔滨市", "齐齐哈尔市", "大庆市"), cities.texts())
        assertEquals(listOf("道里区", "南岗区"), districts.texts())
        assertEquals(listOf("哈尔滨市文化馆", "哈尔滨市图书馆"), citySites.texts(R.id.tv_sz))
        assertEquals(listOf("道里区文化馆"), districtSites.texts(R.id.tv_sz))
        assertEquals(listOf("道里区新阳路街道文化站"), grassroots.texts(R.id.tv_sz))

        // a district of the city shown first, before any city was tapped
        districts.getChildAt(1).performClick()
        // Only the district and grassroots site lists change here; the wait keys on the district
        // list, and the grassroots list is then read without waiting.
        waitUntil { districtSites.texts(R.id.tv_sz) == listOf("南岗区文化馆") }
        assertEquals(listOf("南岗区花园街道文化站"), grassroots.texts(R.id.tv_sz))

        cities.getChildAt(1).performClick()
        // Tapping the second city reloads its districts; once the new names appear, the city's
        // sites and its first district's sites are read.
        waitUntil { districts.texts() == listOf("龙沙区", "甘南县") }
        assertEquals(listOf("齐齐哈尔市群众艺术馆"), citySites.texts(R.id.tv_sz))
        assertEquals(listOf("龙沙区文化馆"), districtSites.texts(R.id.tv_sz))
        assertEquals(true, cities.getChildAt(1).isSelected)
        citySites.getChildAt(0).performClick()
        activity.findViewById<TextView>(R.id.tv_qz_province).performClick()
        // The first city-level site gives a page jump with its site id, and the province label
        // gives a fixed portal page, in tap order.
        assertEquals(listOf(page("site230200"), "startWebViewActivity(https://www.portal.example/app/)"), jumps)
    }

    @Test
    fun letterGroupedSwitcherListsTheSitesOfACity() {
        recordJumps()
        val activity = open(SwitchCityActivity::class.java) { SwitchCityActivity.start() }
        val letters = activity.findViewById<RecyclerView>(R.id.rv_city_list)
        // Three letter groups are expected; their item views exist only after layOut has measured
        // the RecyclerView.
        waitUntil { letters.adapter?.itemCount == 3 }
        layOut(letters)
        // Each letter group holds a nested RecyclerView of cities, and the first city in this
        // group is tapped.
        val harbin = letters.getChildAt(1) // D (大庆), H (哈尔滨), Q (齐齐哈尔)
        harbin.findViewById<RecyclerView>(R.id.rv_city_list).getChildAt(0).performClick()
        val cityLevel = activity.findViewById<ViewGroup>(R.id.ll)
        waitUntil { cityLevel.childCount > 0 }
        assertEquals("哈尔滨市", activity.findViewById<TextView>(R.id.tv_current_city).text.toString())
        assertEquals(listOf("哈尔滨市文化馆", "哈尔滨市图书馆"), cityLevel.texts(R.id.tv_city_venue))
        val grid = activity.findViewById<RecyclerView>(R.id.rv_area_list)
        assertEquals(4, grid.adapter!!.itemCount) // two districts with a district site and a grassroots one each
        cityLevel.getChildAt(1).performClick()
        layOut(grid)
        grid.getChildAt(0).performClick()
        // The second city-level entry and the grid's first entry give exactly these two page
        // jumps, in tap order.
        assertEquals(listOf(page("site230100lib"), page("site230102")), jumps)
    }
}
