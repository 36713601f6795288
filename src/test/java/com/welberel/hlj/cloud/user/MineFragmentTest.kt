/*
 * Hosts the Mine tab alone and checks how it follows the sign-in state. Signed out, it offers
 * login and sends entries to the login screen. After a sign-in and a resume, it shows the user's
 * fields, counts and volunteer entries, and each entry opens its screen. A "logout" event on
 * LiveEventBus returns the tab to the signed-out state and clears the session.
 */
package com.welberel.hlj.cloud.user

import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.user.view.fragment.MineFragment
import com.welberel.hlj.standin.ActivityRoutes
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MineFragmentTest : UserTest() {

    private fun MineFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun MineFragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun showsTheSignedInUserAndOpensEntries() {
        recordJumps()
        val mine = hostMine()
        assertEquals(app.getString(R.string.mine_go_login), mine.text(R.id.btnLogin))
        // Signed out, the comment entry leads to login instead of the comment list.
        mine.requireView().findViewById<View>(R.id.comment).performClick()
        assertEquals("startLoginActivity()", jumps.last())

        // a volunteer signs in: her name, phone, counts and medal show on the next resume
        val user = login("13900000002")
        // One booking for this user, so the activity count read on resume becomes "1" while venue
        // and training stay "0".
        server.store.insert(ActivityRoutes.BOOKINGS, jsonOf("userId" to user.userId, "resId" to "act01"), "recordId")
        mine.onResume()
        waitUntil { mine.text(R.id.tvActivity) == "1" }
        assertEquals(listOf("李娜", "13900000002", "0", "0"), listOf(R.id.nickname, R.id.userId, R.id.tvVenue, R.id.tvTrain).map { mine.text(it) })
        // This account is a volunteer but not a team leader, so only the personal entry shows.
        assertEquals(listOf(true, false), listOf(R.id.volunteer, R.id.team_volunteer).map { mine.visible(it) })
        listOf(R.id.mine, R.id.comment, R.id.setting, R.id.volunteer, R.id.llTrain, R.id.tsjy).forEach { mine.requireView().findViewById<View>(it).performClick() }
        // Seven jumps: the login jump from the signed-out tap plus the six entries tapped above,
        // which drop(1) leaves for comparison.
        waitUntil { jumps.size == 7 }
        assertEquals(listOf("startMineSettingActivity()", "startMineCommentActivity()", "startSettingActivity()", "startVolunteerActivity()",
            "startMineTrain()", "startWebViewActivity(https://app.culture-portal.example/#/pages/suggest/suggest)"), jumps.drop(1))

        // the settings screen's logout reaches the tab
        LiveEventBus.get<String>("logout").post("111")
        // The tab is still alive because hostMine keeps its host until the test ends.
        waitUntil { mine.text(R.id.btnLogin) == app.getString(R.string.mine_go_login) }
        assertFalse(UserManger.isLogin())
        assertFalse(mine.visible(R.id.volunteer))
    }

    @Test
    fun aTeamLeaderSeesTheTeamEntry() {
        // Signed in before hosting, so the tab's first load already reads this account's team
        // role.
        login("13700000003")
        val mine = hostMine()
        waitUntil { mine.visible(R.id.team_volunteer) }
        assertEquals("王芳", mine.text(R.id.nickname))
    }
}
