/*
 * Drives the volunteer index, personal volunteer and team volunteer screens against the test
 * server's store, recording screen jumps instead of starting them. The first test clears the
 * signed-in user's volunteer rows, so the personal and team buttons route by sign-in state: signed
 * out they lead to login, signed in they lead to the register editors. It then signs in an account
 * that already has a volunteer row. The second test checks that each profile screen loads its name
 * and a one-row list, and that its edit button opens the editor.
 */
package com.welberel.hlj.cloud.user

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.user.view.activity.IndexVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.TeamVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.VolunteerActivity
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.UserRoutes
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class IndexVolunteerActivityTest : UserTest() {

    /**
     * Each list section holds its RecyclerView as the first child of layout_container; the cast
     * yields null until that child exists, so waitUntil can poll before the section is built.
     */
    private fun IndexVolunteerActivity.list(id: Int) =
        findViewById<ViewGroup>(id).findViewById<ViewGroup>(R.id.layout_container).getChildAt(0) as RecyclerView?

    @Test
    fun showsVolunteersAndChecksRegistration() {
        recordJumps()
        val user = login()
        // With this user's volunteer rows gone, neither button can refuse as already registered.
        server.store.delete(UserRoutes.VOLUNTEERS) { it.str("userId") == user.userId }
        UserManger.deleteUser(app)
        // The personal section shows at most four volunteers of type "0": seven in the store means
        // waiting for 4, two means waiting for 2.
        val people = server.store.match(UserRoutes.VOLUNTEERS, "volunteerType" to "0").size
        val a = open(IndexVolunteerActivity::class.java) { IndexVolunteerActivity.start() }
        waitUntil { a.list(R.id.vPersonal)?.adapter?.itemCount == minOf(people, 4) && a.list(R.id.vActivity)?.adapter?.itemCount == 3 }
        assertTrue(server.store.match(CommonRoutes.PAGE_LOGS, "channelCode" to "CHANNEL_VOLUNTEER").isNotEmpty())

        a.tap(R.id.btnPersonal)
        // deleteUser left the app signed out, so the tap goes to login first.
        assertEquals("startLoginActivity()", jumps.last())
        login()
        a.tap(R.id.btnPersonal)
        waitUntil { jumps.last() == "startEditVolunteerActivity(false)" }
        a.tap(R.id.btnTeam)
        waitUntil { jumps.last() == "startEditTeamVolunteerActivity(false)" }
        // This account already has a volunteer row, so the team button answers with a toast
        // instead of opening the editor.
        login("13900000002")
        a.tap(R.id.btnTeam)
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已注册志愿者" }
    }

    @Test
    fun showsMyVolunteerAndTeamProfiles() {
        recordJumps()
        login("13900000002")
        val v = open(VolunteerActivity::class.java) { VolunteerActivity.start() }
        waitUntil { v.findViewById<TextView>(R.id.tv_name).text == "李娜" && v.findViewById<RecyclerView>(R.id.rvView).adapter!!.itemCount == 1 }
        v.tap(R.id.btn_edit)
        login("13700000003")
        val t = open(TeamVolunteerActivity::class.java) { TeamVolunteerActivity.start() }
        waitUntil { t.findViewById<TextView>(R.id.tv_name).text == "冰城文化志愿服务队" && t.findViewById<RecyclerView>(R.id.rvView).adapter!!.itemCount == 1 }
        t.tap(R.id.btn_edit)
        // Both edit buttons pass true, unlike the false of the register path in the other test.
        assertEquals(listOf("startEditVolunteerActivity(true)", "startEditTeamVolunteerActivity(true)"), jumps)
    }
}
