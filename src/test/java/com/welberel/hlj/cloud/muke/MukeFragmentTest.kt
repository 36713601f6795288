/*
 * Hosts the muke tab's fragment in a bare activity and checks its course and teacher modules. It
 * covers row texts and following a teacher from the tab. It also checks that a follow stored
 * directly in the server shows after pull to refresh, and that the more buttons and rows make the
 * expected navigation jumps.
 */
package com.welberel.hlj.cloud.muke

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.MukeViewGenerator
import com.welberel.hlj.cloud.publisher.component.ModuleView
import com.welberel.hlj.standin.CommonRoutes
import com.welberel.hlj.standin.jsonOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MukeFragmentTest : MukeTest() {

    /** Tab 0: quality courses and famous teachers, follow inline, pull to refresh, more, teacher page. */
    @Test
    fun mukeTab() {
        val user = login()
        recordJumps()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its views exist when they are looked up
        // below.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MukeViewGenerator.generatorMukeFragment()).commitNow()
        // The non-null cast requires each module to have put its list in its container by this
        // point, or it throws.
        val courses = activity.findViewById<ModuleView>(R.id.mv_classroom).findViewById<ViewGroup>(R.id.layout_container).getChildAt(0) as RecyclerView
        val teachers = activity.findViewById<ModuleView>(R.id.mv_teacher).findViewById<ViewGroup>(R.id.layout_container).getChildAt(0) as RecyclerView
        waitUntil { courses.childCount == 4 && teachers.childCount == 4 }
        // The row text is passed as the message, so a failure shows what the row held.
        assertTrue(courses.rowTexts()[0], courses.rowTexts()[0].startsWith("剪纸艺术入门 主讲：王秀兰"))
        assertEquals("李建国", teachers.rowTexts()[1].substringBefore(" "))

        // follow the first teacher from the tab
        teachers.getChildAt(0).findViewById<View>(R.id.tv_attention).performClick()
        waitUntil { teachers.getChildAt(0).withText("已关注") != null }
        assertEquals(1, record(CommonRoutes.ATTENTIONS, "userId" to user.userId!!, "sourceId" to "tch-01").size)

        // a follow made elsewhere shows after pulling down
        server.store.insert(CommonRoutes.ATTENTIONS, jsonOf("userId" to user.userId, "sourceId" to "tch-02"))
        activity.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
        waitUntil { teachers.getChildAt(1).withText("已关注") != null }

        activity.findViewById<ModuleView>(R.id.mv_classroom).findViewById<View>(R.id.tv_look_more).performClick()
        activity.findViewById<ModuleView>(R.id.mv_teacher).findViewById<View>(R.id.tv_look_more).performClick()
        courses.getChildAt(2).performClick()
        teachers.getChildAt(3).performClick()
        assertEquals(listOf("startCourseListActivity()", "startTeacherListActivity()", "startCourseDetailActivity(c03)"), jumps.take(3))
        // Only the start and end of the fourth jump are checked. It must end in the teacher page
        // path for tch-04.
        assertTrue(jumps[3], jumps[3].startsWith("startWebViewActivity(") && jumps[3].endsWith("pages/lessonTrain/teacherDetail?resId=tch-04)"))
    }
}
