/*
 * Hosts the stations fragment for a logged-in user and checks the statistics tiles, the province
 * site's card with its follow state, and the city cards. It then taps a city card and expects a
 * web page jump and a page log. The attention row inserted first makes the province card read as
 * followed, and finally deletes it.
 */
package com.welberel.hlj.cloud.stations

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.cloud.stations.view.fragment.StationsFragment
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.HomeRoutes
import com.welberel.hlj.standin.jsonOf
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StationsFragmentTest : ScreenTest() {

    /**
     * Each tile is an included layout with its number in tv_data: [id] picks the tile and tv_data
     * gives its text.
     */
    private fun View.tile(id: Int): String = findViewById<View>(id).findViewById<TextView>(R.id.tv_data).text.toString()

    @Test
    fun statisticsProvinceCardAndCityCards() {
        val user = login()
        // Following this source id must make the province card show the followed state for this
        // user.
        server.store.insert(CommonRoutes.ATTENTIONS, jsonOf("userId" to user.userId, "sourceId" to "436c636ace5241218f8f5f0eb27cac64"))
        recordJumps()
        try {
            val view = host(StationsFragment()).requireView()
            val cards = view.findViewById<View>(R.id.rv_city_venue).findViewById<RecyclerView>(R.id.recycleView)
            // The wait covers the parts that load separately: four city cards, the venue tile and
            // the area name.
            waitUntil { cards.adapter?.itemCount == 4 && view.tile(R.id.layout_venue) != "" && view.findViewById<TextView>(R.id.tv_area_name).text.isNotEmpty() }
            // statistics over all sites: 9 sites, halls open: 1 province, 3 of 4 cities, 2 of 4 counties
            assertEquals("9", view.tile(R.id.layout_res_num))
            assertEquals("1", view.tile(R.id.stations_province))
            assertEquals("3", view.tile(R.id.stations_city))
            assertEquals("2", view.tile(R.id.layout_area_venue))
            assertEquals("5", view.tile(R.id.layout_venue_culture))
            assertEquals("705", view.tile(R.id.layout_news))
            // the province site's own counts, 12800 shown in ten thousands; followed by the user
            assertEquals("黑龙江省公共文化云", view.findViewById<TextView>(R.id.tv_area_name).text.toString())
            assertEquals("1.28万", view.tile(R.id.stations_province_digital_res))
            assertEquals("已关注", view.findViewById<TextView>(R.id.tv_attention).text.toString())

            // The cards have child views only after layout.
            layOut(cards)
            val first = cards.getChildAt(0)
            assertEquals("哈尔滨市", first.findViewById<TextView>(R.id.tv_city_name).text.toString())
            assertEquals("186", first.tile(R.id.stations_city_news)) // the city's and its counties' news
            assertEquals("6650", first.tile(R.id.stations_city_digital_res)) // and their resources
            first.performClick()
            // The city page URL carries the card's site id and city id as query parameters.
            assertEquals(listOf("startWebViewActivity(${HttpUrls.h5Url}${HttpUrls.CITY_STATIONS_URL}?resId=st230100&cityId=230100)"), jumps)
            // The tap must also log a page visit with pageType 2 in the subsite channel.
            assertTrue(server.store.all(CommonRoutes.PAGE_LOGS).any { it.str("pageType") == "2" && it.str("channelCode") == "CHANNEL_SUBSITE" })
        } finally {
            // Deletes every attention row of this user, including the one inserted above.
            server.store.delete(CommonRoutes.ATTENTIONS) { it.str("userId") == user.userId }
        }
    }
}
