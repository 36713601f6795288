/*
 * Tests the course and teacher list screens. Each narrows its list with filter chips and a sort,
 * then compares the titles of the laid-out rows. The course test also checks that a failed page
 * load is retried. The teacher test checks that following and unfollowing reach the attention
 * records in the server's store.
 */
package com.welberel.hlj.cloud.muke

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.loadMore
import com.welberel.hlj.cloud.activity.loadMoreFailing
import com.welberel.hlj.cloud.muke.model.MukeListViewModel
import com.welberel.hlj.cloud.muke.view.activity.CourseListActivity
import com.welberel.hlj.cloud.muke.view.activity.TeacherListActivity
import com.welberel.hlj.standin.CommonRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MukeListsTest : MukeTest() {

    /** Course centre: paged grid, filters by course type, resource type and tag, sort, tap. */
    @Test
    fun courseList() {
        recordJumps()
        val activity = Robolectric.buildActivity(CourseListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_course_list)
        val types = activity.findViewById<RecyclerView>(R.id.rv_type_list)
        waitUntil { list.adapter!!.itemCount == 10 && types.childCount == 4 }
        // a failed page is asked for again
        val model = ViewModelProvider(activity)[MukeListViewModel::class.java]
        // The failure is forced first, and the check passed in waits for the view model's failure
        // to be set. loadMore then retries, and the eleventh item arrives.
        loadMoreFailing(activity) { model.failure.value != null }
        loadMore(activity)
        waitUntil { list.adapter!!.itemCount == 11 }

        // Each filter button swaps the chip list: 3 course types, 4 resource types and 5 tags.
        activity.findViewById<View>(R.id.tv_course_type).performClick()
        waitUntil { types.childCount == 3 }
        types.row("直播课").performClick()
        waitUntil { list.titles() == listOf("二胡演奏入门", "写意花鸟画") }
        // Sort option 2 reverses the order of the two live courses.
        pickSort(activity, activity.findViewById(R.id.tv_sort), 2)
        waitUntil { list.titles() == listOf("写意花鸟画", "二胡演奏入门") }

        activity.findViewById<View>(R.id.tv_resource_type).performClick()
        waitUntil { types.childCount == 4 }
        types.row("书画摄影").performClick()
        waitUntil { list.titles() == listOf("写意花鸟画") }
        list.getChildAt(0).performClick()
        assertEquals(listOf("startCourseDetailActivity(c07)"), jumps)

        activity.findViewById<View>(R.id.tv_course_contain).performClick()
        waitUntil { types.childCount == 5 }
        types.row("书法").performClick()
        // No course carries this tag, so the empty-state view must show.
        waitUntil { activity.findViewById<View>(R.id.tv_no_data).visibility == View.VISIBLE }
    }

    /** Teachers by category, follow, sort by popularity, unfollow, open a teacher. */
    @Test
    fun teacherList() {
        val user = login()
        recordJumps()
        val activity = Robolectric.buildActivity(TeacherListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_teacher_list)
        val types = activity.findViewById<RecyclerView>(R.id.rv_type_list)
        waitUntil { list.adapter!!.itemCount == 10 && types.childCount == 4 }
        // Teachers also come 10 to a page, and loading more brings the total to 11.
        activity.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoLoadMore()
        waitUntil { list.adapter!!.itemCount == 11 }

        types.row("书画摄影").performClick()
        waitUntil { list.titles() == listOf("赵明远", "周文涛", "郑海波", "卫东升") }
        // The third row's teacher is tch-07, as the attention record below shows.
        list.getChildAt(2).findViewById<View>(R.id.tv_attention).performClick()
        waitUntil { list.getChildAt(2).withText("已关注") != null }
        assertEquals(1, record(CommonRoutes.ATTENTIONS, "userId" to user.userId!!, "sourceId" to "tch-07").size)

        // After sort option 1 the teacher followed above comes first. Row 0's button therefore
        // unfollows tch-07, which leaves the user with no attention records.
        pickSort(activity, activity.findViewById(R.id.tv_sort), 1)
        waitUntil { list.titles().firstOrNull() == "郑海波" }
        list.getChildAt(0).findViewById<View>(R.id.tv_attention).performClick()
        waitUntil { list.getChildAt(0).withText("关注") != null }
        assertTrue(record(CommonRoutes.ATTENTIONS, "userId" to user.userId!!).isEmpty())

        list.getChildAt(0).performClick()
        // single() fails unless exactly one jump was recorded, and that jump must open tch-07's
        // page.
        assertTrue(jumps.single(), jumps.single().endsWith("pages/lessonTrain/teacherDetail?resId=tch-07)"))
    }
}
