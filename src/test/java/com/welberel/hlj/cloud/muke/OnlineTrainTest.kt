/*
 * Drives the online training screens against the test server. The list is tested with its type
 * filter, and the course screen with sign-up, chapter playback, study reports, survey and exam.
 * Playback time moves forward through play, and each chapter's video is registered with media
 * before the screen opens. Reports are read back with reportedEnd, which waits for the app's
 * asynchronous request to reach the server's store.
 */
package com.welberel.hlj.cloud.muke

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.muke.view.activity.OnlineTrainActivity
import com.welberel.hlj.cloud.muke.view.activity.OnlineTrainListActivity
import com.welberel.hlj.standin.MukeRoutes
import com.welberel.hlj.standin.jsonOf
import com.welberel.hlj.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class OnlineTrainTest : MukeTest() {

    /**
     * The course id travels in the var1 extra, and setup takes the activity all the way to resumed
     * and visible.
     */
    private fun open(courseId: String) = Robolectric.buildActivity(
        OnlineTrainActivity::class.java, Intent(app, OnlineTrainActivity::class.java).putExtra("var1", courseId)
    ).setup()

    /** The end in seconds that the stand-in keeps for the chapter, once the app reported it. */
    private fun reportedEnd(chapterId: String): Int {
        waitUntil { record(MukeRoutes.STUDY_RECORDS, "courseDetailId" to chapterId).isNotEmpty() }
        // single fails when more than one record exists for the chapter. That is why the resume
        // test clears the records before its report.
        return record(MukeRoutes.STUDY_RECORDS, "courseDetailId" to chapterId).single().str("endTime")!!.toInt()
    }

    /** Training list: filter, sign-in needed, then the training's route. */
    @Test
    fun trainingList() {
        // Started before the activity, so that the jumps asserted at the end are captured.
        recordJumps()
        val activity = Robolectric.buildActivity(OnlineTrainListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_course_list)
        val types = activity.findViewById<RecyclerView>(R.id.rv_type_list)
        // Three trainings and three type tabs must be present before a tab can be clicked.
        waitUntil { list.adapter!!.itemCount == 3 && types.childCount == 3 }
        types.row("志愿服务").performClick()
        // After filtering, only one training is left, so row 0 below is that training.
        waitUntil { list.titles() == listOf("文化志愿者服务规范") }
        list.getChildAt(0).performClick()
        // The first click is made while signed out and only routes to login. After login, the same
        // click opens the training's web page, which gives the two jumps asserted.
        login()
        list.getChildAt(0).performClick()
        assertEquals(listOf("startLoginActivity()", "startWebViewNewActivity(ONLINETRAIN, t03)"), jumps)
    }

    /** Sign-up unlocks the chapter at once; the time learnt is reported; a switched chapter plays from the controller; survey and exam open. */
    @Test
    fun training() {
        val user = login()
        recordJumps()
        media("t01-1", 60)
        media("t01-2", 75)
        val activity = open("t01").get()
        val signUp = activity.findViewById<TextView>(R.id.tv_sing_up)
        waitUntil { signUp.text == "报名学习" }
        // Advances the main looper one second so that the screen's pending work runs before
        // continue is tried.
        play(1)
        val continueLearn = activity.findViewById<View>(R.id.tv_continue_learn)
        continueLearn.performClick()
        // Before sign-up, continue is refused with a toast.
        assertEquals("请报名学习", ShadowToast.getTextOfLatestToast())

        signUp.performClick()
        waitUntil { signUp.text == "已报名" }
        // The sign-up reached the server's store exactly once for this user and course.
        assertEquals(1, record(MukeRoutes.SIGN_UPS, "userId" to user.userId!!, "courseId" to "t01").size)
        continueLearn.performClick()
        // Once signed up, continue hides the cover two levels above the button, and the first
        // chapter plays.
        assertEquals(View.GONE, (continueLearn.parent.parent as View).visibility)
        play(5)
        val chapters = activity.findViewById<RecyclerView>(R.id.rv_course_list)
        // Switching to the second row reports how far t01-1 got. After 5 seconds of play, the
        // range 4..5 allows a second of slack.
        chapters.getChildAt(1).performClick()
        assertTrue(reportedEnd("t01-1") in 4..5)
        // the switched chapter waits for the controller's play, then plays its own video
        val duration = activity.findViewById<TextView>(R.id.tv_controller_duration)
        play(1)
        // One second after the switch, the new chapter still shows 00:00 because it is not
        // prepared until the controller's play is pressed.
        assertEquals("00:00", duration.text.toString())
        activity.findViewById<View>(R.id.tv_controller_play).performClick()
        // 01:15 is the 75 seconds registered for t01-2 above.
        waitUntil { duration.text == "01:15" }
        play(3)
        chapters.getChildAt(0).performClick()
        // Three seconds played on t01-2 gives an end of 2 to 4.
        assertTrue(reportedEnd("t01-2") in 2..4)

        activity.findViewById<View>(R.id.iv_investigate).performClick()
        activity.findViewById<View>(R.id.iv_exam).performClick()
        // The survey opens first and the exam second, each with the course id and its own paper
        // id.
        assertTrue(jumps[0], jumps[0].endsWith("pages/onlineTrain/onlineTrainSurvey?resId=t01&paperId=paper-t01-a)"))
        assertTrue(jumps[1], jumps[1].endsWith("pages/onlineTrain/onlineTrainExam?resId=t01&paperId=paper-t01-b)"))
    }

    /** The study record's end (seconds) is where the chapter goes on. */
    @Test
    fun resumesWhereTheStudyRecordEnds() {
        val user = login()
        // A sign-up already in the store makes the screen show the signed-up label without a tap.
        server.store.insert(MukeRoutes.SIGN_UPS, jsonOf("userId" to user.userId, "courseId" to "t01"))
        server.store.insert(MukeRoutes.STUDY_RECORDS, jsonOf("userId" to user.userId, "courseId" to "t01",
            "courseDetailId" to "t01-1", "endTime" to "30", "studyRatio" to "50"))
        media("t01-1", 60)
        val activity = open("t01").get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_sing_up).text == "已报名" }
        play(1)
        activity.findViewById<View>(R.id.tv_continue_learn).performClick()
        play(2)
        // The records are cleared so that reportedEnd sees only the report made by the switch
        // below.
        server.store.delete(MukeRoutes.STUDY_RECORDS) { true }
        activity.findViewById<RecyclerView>(R.id.rv_course_list).getChildAt(1).performClick()
        // Playback resumed at the stored 30 seconds and ran about 2 more, so 31 or 32 is reported.
        assertTrue(reportedEnd("t01-1") in 31..32)
    }

    /** Leaving the screen and coming back does not start a chapter behind the learn cover. */
    @Test
    fun comingBackKeepsTheChapterBehindTheCover() {
        login()
        media("t01-1", 60)
        val controller = open("t01")
        waitUntil { controller.get().findViewById<TextView>(R.id.tv_sing_up).text == "报名学习" }
        play(1)
        // Stopping and restarting the activity must not start playback while the cover is still
        // shown.
        controller.pause().stop().restart().start().resume()
        play(5)
        controller.get().findViewById<RecyclerView>(R.id.rv_course_list).getChildAt(1).performClick()
        // An end of 0 means the five seconds passed without the chapter playing.
        assertEquals(0, reportedEnd("t01-1"))
    }
}
