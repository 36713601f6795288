/*
 * Tests the web screens. WebViewActivity loads an address with the user's id, takes the page
 * title, reloads on pull, sends PDF links and natively routed pages out of the WebView, and
 * answers the JS bridge. WebViewNewActivity is checked for the map request, which asks for
 * location permission before offering installed map apps. PdfReadingActivity is checked for its
 * download and render error. The page and the bridge are reached through the shadow of the
 * TBSWebView's inner WebView.
 */
package com.welberel.hlj.cloud.primary.view

import android.Manifest
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import cn.sharesdk.onekeyshare.OnekeyShare
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welberel.hlj.cloud.publisher.ScreenTest
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.view.component.MapDialog
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.web.JsInterfaceNative
import com.welberel.hlj.cloud.primary.web.TBSWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WebViewActivityTest : ScreenTest() {

    /**
     * The TBSWebView is the first child of layout_web. Its getView returns the WebView whose
     * shadow holds the clients and the last loaded URL.
     */
    private fun AppCompatActivity.web(): WebView =
        (findViewById<FrameLayout>(R.id.layout_web).getChildAt(0) as TBSWebView).getView() as WebView

    /**
     * Calls the object registered under the name android directly, the way a page script would.
     */
    private fun AppCompatActivity.bridge(json: String) =
        (shadowOf(web()).getJavascriptInterface("android") as JsInterfaceNative).openPageClient(json)

    @Test
    fun opensTheAddressWithTheUserAndAnswersThePage() {
        val user = login()
        recordJumps()
        val activity = open(WebViewActivity::class.java) { WebViewActivity.start("https://app.culture-portal.example/#/pages/newsMes/newsMes") }
        val web = activity.web()
                // The logged-in user's id is appended as a query parameter to the address passed
                // to start.
                assertEquals("https://app.culture-portal.example/#/pages/newsMes/newsMes?userId=${user.userId}", shadowOf(web).lastLoadedUrl)

        // the page's title goes to the title bar
        shadowOf(web).webChromeClient.onReceivedTitle(web, "热点资讯")
        assertEquals("热点资讯", activity.findViewById<TextView>(R.id.tv_bar_title).text.toString())

        // a pull reloads the page
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Exactly one reload shows that the pull reached the WebView.
        waitUntil { shadowOf(web).reloadInvocations == 1 }

        // a link to a PDF opens the reader
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://docs.culture-portal.example/std/gb-2023.pdf"))
        val pdf = shadowOf(app).nextStartedActivity
        assertEquals(PdfReadingActivity::class.java.name, pdf.component!!.className)
        assertEquals("https://docs.culture-portal.example/std/gb-2023.pdf", pdf.getStringExtra("pdf_url"))
        // an H5 route with a native screen opens it (NativeJump); other links stay in the page
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://app.culture-portal.example/#/pages/AVSpace/AVSpaceVideoDetail?resId=v2"))
        // This route is not natively routed, so it stays in the WebView.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://app.culture-portal.example/#/pages/AVSpace/AVSpaceAudeoDetail"))

        // the JS bridge
        val before = OnekeyShare.SHOWN.size
        activity.bridge("""{"pageType":"sharePage","title":"冰雪文化","h5Link":"https://app.culture-portal.example/#/pages/x","content":"c"}""")
        assertEquals("冰雪文化", OnekeyShare.SHOWN.last().title)
        assertEquals(before + 1, OnekeyShare.SHOWN.size)
        activity.bridge("""{"pageType":"VIDEO","resId":"v1","h5Link":""}""")
        activity.bridge("""{"pageType":"loginPage"}""")
        // v2 comes from the video route overridden above. The VIDEO bridge call adds v1, and the
        // login page adds the last jump.
        assertEquals(listOf("startVisualDetailActivity(v2)", "startVisualDetailActivity(v1)", "startLoginActivity()"), jumps)
        // Opening login also finishes the web screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appMapAsksForLocationThenOffersTheMapApps() {
        // Both map apps are installed so that the dialog has apps to offer.
        for (name in listOf("com.baidu.BaiduMap", "com.autonavi.minimap")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = open(WebViewNewActivity::class.java) { WebViewNewActivity.start("BOOK", "homeBook01") }
        // With no login, the address carries userId=0.
        assertEquals("${HttpUrls.h5Url}pages/readBook/readBookDetail?resId=homeBook01&userId=0", shadowOf(activity.web()).lastLoadedUrl)

        activity.bridge("""{"pageType":"appMap","latitude":"45.75","longitude":"126.63","address":"哈尔滨音乐厅"}""")
        // The bridge first starts the permission screen, with the requested permissions in var1.
        val ask = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), ask.getStringArrayExtra("var1")!!.toList())
        // Running that screen with the permissions already granted lets the app go on to show
        // MapDialog.
        Robolectric.buildActivity(com.welberel.hlj.bridge.permission.PermissionActivity::class.java, ask).setup()
        waitUntil { (activity as FragmentActivity).supportFragmentManager.fragments.any { it is MapDialog } }
    }

    @Test
    fun readerDownloadsThePdfAndShowsItsErrorWhenPdfiumCannotRender() {
        // A PDF whose page tree is empty. The reader can download it but cannot render a page.
        val pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [] /Count 0 >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n"
        // The file is served from the test server's OSS bucket, so the download itself succeeds.
        server.oss.put("oss-heilongj-culture-cloud", "docs/standard.pdf", pdf.toByteArray(), "application/pdf")
        val url = "${server.origin}/oss-heilongj-culture-cloud/docs/standard.pdf"
        val activity = open(PdfReadingActivity::class.java) { PdfReadingActivity.startPdfReading(app, url, "标准规范") }
        assertEquals("标准规范", activity.findViewById<TextView>(R.id.tv_bar_title).text.toString())
        // The render failure surfaces as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "加载错误" }
    }
}
