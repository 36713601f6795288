/*
 * Shared base of the user tests, built on ScreenTest. It reads verification codes the way a person
 * would: the captcha through the image URL the app loads, and SMS codes from the server's record
 * of sent codes. It types into and taps views by id, waits for dialog fragments, and plays the
 * album for photo pickers. Mine tabs hosted by hostMine are kept in hosts and destroyed after each
 * test.
 */
package com.welberel.hlj.cloud.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.welberel.hlj.cloud.primary.manager.UploadManager
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.primary.uitl.PhotoActivity
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.net.RetrofitInstance
import org.junit.After
import org.robolectric.android.controller.ActivityController
import com.welberel.hlj.cloud.user.view.fragment.MineFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Helpers of the user package's tests: codes as a person reads them, photos as a device answers. */
abstract class UserTest : ScreenTest() {

    companion object {
        /**
         * Kept in the companion, so it spans all tests in the run and is never cleared. A code
         * read once is never returned again, even when a later test sends to the same phone and
         * type.
         */
        private val readCodes = mutableSetOf<String>()
    }

    /**
     * Every host built by hostMine, so closeHosts can tear each one down.
     */
    private val hosts = mutableListOf<ActivityController<FragmentActivity>>()

    /** The Mine tab in an activity of its own, destroyed after the test (the tab listens for "logout"). */
    fun hostMine(): MineFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { hosts += it }
        val mine = MineFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // Laying out the view lets clicks and text reads behave as on a shown screen.
        layOut(mine.requireView())
        return mine
    }

    /**
     * Destroying the hosts stops each tab's "logout" listener from reacting during later tests.
     */
    @After
    fun closeHosts() = hosts.forEach { it.pause().stop().destroy() }

    /** Loads the captcha image of the app's session, as its image view does, and reads the code. */
    fun captcha(): String {
        // Fetching the image makes the server create the captcha for that session. The session id
        // is then cut from the query, so "?session=ab12&t=1" gives "ab12".
        val url = URL(RetrofitInstance.getInstance().imageCode()).apply { readBytes() }
        return server.captchaOf(url.query.substringAfter("session=").substringBefore('&'))!!
    }

    /** Waits for a new SMS code of [type] sent to [phone] (one not read before, by this test or an earlier one). */
    fun sms(phone: String, type: String): String {
        // Waits until the current code for this phone and type is one not read yet, so a code left
        // from an earlier send is never reused.
        waitUntil { server.codes.smsCodeOf(phone, type).let { it != null && it !in readCodes } }
        return server.codes.smsCodeOf(phone, type)!!.also { readCodes += it }
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** The dialog fragment shown as [tag], once its view is there. */
    fun dialog(a: FragmentActivity, tag: String): View {
        // The fragment may be absent until the show transaction runs, and its view may arrive
        // later still.
        waitUntil { (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** OSS credentials from the stand-in, as the main screen sets them up. */
    fun ossReady() = UploadManager().ossConfig()!!.run { OssService.create(endPoint, accessKeySecret, accessKeyId, securityToken, ossDir) }

    /** Confirms ImageDialog (album) on [a] and answers the album with a new picture file. */
    fun pickPhoto(a: FragmentActivity): File {
        dialog(a, "ImageDialog").findViewById<View>(com.welberel.hlj.cloud.R.id.btn_confirm).performClick()
        // With storage permissions granted, PhotoActivity goes on to start the album.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val photo = Robolectric.buildActivity(PhotoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The album request that PhotoActivity started; its intent is passed back with the result.
        val album = shadowOf(photo).nextStartedActivityForResult
        val file = File.createTempFile("photo", ".png", app.cacheDir)
        // A 40 by 30 PNG written to a temp file in the cache dir serves as the picked image.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, file.outputStream())
        shadowOf(photo).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return file
    }
}
