/*
 * Drives VenueMapActivity under Robolectric through one flow. Opened with a venue id, it shows
 * that venue's dialog, and the dialog's look button jumps to the H5 reserve page. A keyword search
 * then narrows the markers and fills a city-grouped list whose row opens another venue, and
 * clearing the keyword brings every venue back. The two private helpers read state the activity
 * doesn't expose: markers() reaches its private markerList by reflection, and dialogName() reads
 * the newest MapVenueDialog while it shows. Steps that depend on loaded data poll with waitUntil
 * rather than assert at once.
 */
package com.welberel.hlj.cloud.venue

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.publisher.dialog.MapVenueDialog
import com.welberel.hlj.cloud.venue.view.activity.VenueMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class VenueMapActivityTest : AppTest() {

    /**
     * Reflection ties this to the private field name markerList, so renaming that field makes
     * getDeclaredField throw NoSuchFieldException. Only the map's size is read, so its key and
     * value types don't matter here.
     */
    private fun VenueMapActivity.markers() =
        VenueMapActivity::class.java.getDeclaredField("markerList").apply { isAccessible = true }.get(this) as Map<*, *>

    /**
     * Null unless the latest dialog is a MapVenueDialog that is still showing, so a dialog that
     * was closed can't satisfy a wait on its old name.
     */
    private fun dialogName() = (ShadowDialog.getLatestDialog() as? MapVenueDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tv_name)?.text

    @Test
    fun mapsSearchesAndOpensVenues() {
        recordJumps()
        // The extra var1 carries the venue id ven04; the same id comes back below as resId in the
        // reserve URL.
        val a = Robolectric.buildActivity(VenueMapActivity::class.java, Intent().putExtra("var1", "ven04")).setup().get()
        waitUntil { dialogName() == "齐齐哈尔市图书馆" }   // started with a venue: its dialog
        // Before any search, all 11 venues have markers.
        assertEquals(11, a.markers().size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_look).performClick()
        assertEquals("startWebViewActivity(${HttpUrls.h5Url}pages/venueNav/reserve?resId=ven04)", jumps.last())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()

        // keyword search, grouped by city; a row opens its venue
        a.findViewById<View>(R.id.layout_search)!!.performClick()
        val search = a.findViewById<EditText>(R.id.et_search)!!
        search.setText("图书馆")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = a.findViewById<ExpandableListView>(R.id.ev_venue_list)!!
        // Both counts must hold at once: the keyword gives 3 city groups and cuts the map down to
        // the 4 matching markers.
        waitUntil { list.expandableListAdapter.groupCount == 3 && a.markers().size == 4 }
        list.expandGroup(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Expanding group 0 and idling first gives its children rows in the flat list; child 1 of
        // group 0 is the second venue of the first city.
        val pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1))
        // performItemClick needs a row view, so one is built from the flat adapter at that
        // position.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
        assertEquals("哈尔滨市少儿图书馆", dialogName())
        // Picking a row also hides the search result list.
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_search_list)!!.visibility)

        // clearing the keyword shows every venue again
        a.findViewById<View>(R.id.layout_search)!!.performClick()
        a.findViewById<View>(R.id.iv_delete_content)!!.performClick()
        // 4 groups and 11 markers: every city and every venue again.
        waitUntil { list.expandableListAdapter.groupCount == 4 && a.markers().size == 11 }
        assertTrue(search.text.isEmpty())
    }
}
