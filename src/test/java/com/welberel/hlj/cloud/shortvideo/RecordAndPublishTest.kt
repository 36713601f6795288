/*
 * Follows a short video from recording to the feed. The recorder activity fires a camera capture
 * intent, and its faked result becomes an output file and a cover handed to Jumper's publish
 * route. The publish screen then validates the form, uploads the clip and stores the row.
 * catchJumps keeps the handed result, so the test can inspect the files and pass the result to the
 * publish screen as its data extra. Finally a fresh feed must show the new video first, and the
 * stored row is always deleted.
 */
package com.welberel.hlj.cloud.shortvideo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.welberel.hlj.bridge.scheme.IJumperTarget
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.manager.UploadManager
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPublishActivity
import com.welberel.hlj.cloud.shortvideo.view.fragment.ShortVideoFragment
import com.welberel.hlj.standin.ShortVideoRoutes
import com.welberel.hlj.standin.str
import com.welberel.library_liteavsdk.basic.UGCKitResult
import com.welberel.library_liteavsdk.ui.VideoRecordActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.File
import java.lang.reflect.Proxy

class RecordAndPublishTest : AppTest() {

    /**
     * Set by the proxy when startVideoPublishActivity is routed; stays null until the recorder
     * hands its result on.
     */
    private var handed: Parcelable? = null

    /** Records Jumper's routes as recordJumps does, keeping what goes to the publish screen. */
    private fun catchJumps() {
        // A dynamic proxy answers every IJumperTarget method, so no route starts a real activity;
        // each call is logged as name(args) in jumps.
        val target = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IJumperTarget::class.java)) { _, method, args ->
            if (method.name == "startVideoPublishActivity") handed = args[0] as Parcelable
            jumps += method.name + "(" + args.orEmpty().joinToString(", ") + ")"
            // Every routed call returns null, so only methods without a primitive return type can
            // go through this proxy.
            null
        }
        Jumper.setTarget(target as IJumperTarget)
    }

    private fun publishScreen(intent: Intent) = Robolectric.buildActivity(VideoPublishActivity::class.java, intent).setup().get()

    @Test
    fun recordedClipIsUploadedPublishedAndFirstInTheFeed() {
        val user = login()
        catchJumps()
        // OssService is created from the upload config before publishing; the !! fails the test if
        // the config cannot be fetched.
        UploadManager().ossConfig()!!.run { OssService.create(endPoint, accessKeySecret, accessKeyId, securityToken, ossDir) }
        // Granting the camera permission first lets the recorder go straight to the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        // the recorder asks the camera for a clip; the camera answers the Uri of what it recorded
        val recorder = Robolectric.buildActivity(VideoRecordActivity::class.java, Intent(app, VideoRecordActivity::class.java)).setup().get()
        val capture = shadowOf(recorder).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.action)
        // 4096 bytes counting 0 to 255 over and over make a payload that can be compared after the
        // copy and after the upload.
        val clip = ByteArray(4096) { it.toByte() }
        val uri = Uri.parse("content://media/external/video/media/42")
        // The shadow content resolver serves these bytes for the Uri, so reading the camera's
        // answer yields exactly the clip.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(clip))
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, Intent().setData(uri))
        // Both the handed result and the recorder's finishing are awaited, since either may come
        // last.
        waitUntil { handed != null && recorder.isFinishing }
        val result = handed as UGCKitResult
        // The output file must be a byte-for-byte copy of the clip; the cover only has to be
        // non-empty.
        assertArrayEquals(clip, File(result.outputPath).readBytes())
        assertTrue(File(result.coverPath).length() > 0)

        // without a video or a title the screen says so
        publishScreen(Intent(app, VideoPublishActivity::class.java)).findViewById<View>(R.id.btnPublish).performClick()
        // With no data extra, the video check fails first and the title is never reached.
        assertEquals("视频不能为空！", ShadowToast.getTextOfLatestToast())
        val publish = publishScreen(Intent(app, VideoPublishActivity::class.java).putExtra("data", result))
        publish.findViewById<View>(R.id.btnPublish).performClick()
        // With a video but an empty title, the title message comes next.
        assertEquals("请输入视频标题", ShadowToast.getTextOfLatestToast())

        publish.findViewById<EditText>(R.id.edTitle).setText("冰上龙舟")
        publish.findViewById<EditText>(R.id.edInput).setText("松花江冰面上的龙舟赛")
        // The counter shows the introduction's length out of 300; this ten-character text gives
        // 10/300.
        assertEquals("10/300", publish.findViewById<TextView>(R.id.tvSum).text)
        publish.findViewById<View>(R.id.llSort).performClick()
        var picker: NumberPickerView? = null
        // The picker is looked up again on every try, because the sort dialog's view and its
        // values 0 to 4 arrive after the tap.
        waitUntil {
            picker = (publish.supportFragmentManager.findFragmentByTag("SortDialog") as DialogFragment?)?.view?.findViewById(R.id.picker)
            picker?.maxValue == 4
        }
        // Value 1 is the second sort, which must show as its name with the tag tag02 once
        // confirmed.
        picker!!.value = 1
        picker!!.rootView.findViewById<View>(R.id.btn_confirm).performClick()
        val sort = publish.findViewById<TextView>(R.id.tvSort)
        assertEquals("舞台艺术" to "tag02", sort.text to sort.tag)

        try {
            publish.findViewById<View>(R.id.btnPublish).performClick()
            waitUntil { publish.supportFragmentManager.findFragmentByTag("PublishDialog")?.view != null }
            // The row is found by its title; the !! fails the test if publishing stored nothing.
            val row = server.store.first(ShortVideoRoutes.VIDEOS) { it.str("resName") == "冰上龙舟" }!!
            // The row must carry the user, the introduction, the chosen tag and processStatus 1,
            // the state in which the feed later hides layout_fun.
            assertEquals(listOf(user.userId, "松花江冰面上的龙舟赛", "tag02", "1"), listOf("userId", "introduction", "tagId", "processStatus").map { row.str(it) })
            val key = "res/video/" + File(result.outputPath).name
            // The upload key is res/video/ followed by the output file's name, and the stored
            // bytes must equal the clip.
            assertArrayEquals(clip, server.oss.get("oss-heilongj-culture-cloud", key)!!.data)
            // Publishing deletes both local files, so the wait ends only when both paths are gone.
            waitUntil { !File(result.outputPath).exists() && !File(result.coverPath).exists() }

            publish.supportFragmentManager.findFragmentByTag("PublishDialog")!!.requireView().findViewById<View>(R.id.btnClose).performClick()
            // Closing the publish dialog routes to the main screen with 3.
            waitUntil { jumps.last() == "startMainActivity(3)" }

            // A new feed fragment in a new host loads from the server, so the published video must
            // come first there.
            val feed = ShortVideoFragment()
            hostActivity().supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
            val pager = feed.requireView().findViewById<ViewPager2>(R.id.vpVideos)
            waitUntil { (pager.adapter?.itemCount ?: 0) > 0 }
            layOut(feed.requireView())
            assertEquals("松花江冰面上的龙舟赛", pager.page(0).findViewById<TextView>(R.id.tvDescribe).text)
            assertEquals(View.GONE, pager.page(0).findViewById<View>(R.id.layout_fun).visibility) // under review
        } finally {
            // Deleting by title removes the published row even when an assertion failed partway.
            server.store.delete(ShortVideoRoutes.VIDEOS) { it.str("resName") == "冰上龙舟" }
        }
    }
}
