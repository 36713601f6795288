/*
 * Hosts an in-app web page, adds the user id to its URL, and connects it to native screens, map
 * navigation and sharing. Companion start builds an Intent with the URL, which the lazy url reads
 * back. initListener wires the web view callbacks, and initData enables the JS bridge and loads
 * the page. Page finishes push the current user into the page's localStorage. An "appMap" request
 * from the JS bridge saves the destination fields, asks for location permission, and then hands
 * off to whichever navigation apps are installed.
 */
package com.welberel.hlj.cloud.primary.view

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.sharesdk.onekeyshare.OnekeyShare
import com.amap.api.maps.model.LatLng
import com.welberel.hlj.bridge.dialog.TipDialog
import com.welberel.hlj.bridge.log.Logger
import com.welberel.hlj.bridge.permission.PermissionUtils
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.PageTypeBean
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.hlj.bridge.util.AppUtil
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.activity.view.component.GPSUtils
import com.welberel.hlj.cloud.activity.view.component.MapDialog
import com.welberel.hlj.cloud.primary.base.BaseActivity
import com.welberel.hlj.cloud.primary.exts.getGson
import com.welberel.hlj.cloud.primary.location.LocationHelp
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.net.HttpUrls
import com.welberel.hlj.cloud.primary.scheme.NativeJump
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.primary.web.IWebView
import com.welberel.hlj.cloud.primary.web.JsCenter
import com.welberel.hlj.cloud.primary.web.JsOpenPageListener
import com.welberel.hlj.cloud.primary.web.TBSWebView
import kotlinx.android.synthetic.main.activity_web.*
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.Locale

class WebViewActivity : BaseActivity() {

    companion object {

        private const val KEY_URL = "web.url"

        /**
         * A null url is stored as an empty string, so the lazy url below never sees null from this
         * path.
         */
        fun start(url: String?) {
            val intent = Intent()
            intent.putExtra(KEY_URL, url ?: "")

            TaskUtils.start(intent, WebViewActivity::class.java)
        }

        fun startH5(path: String) {
            // Plain string concatenation, so path must carry whatever separator HttpUrls.h5Url
            // does not end with.
            start(HttpUrls.h5Url + path)
        }
    }

    private val url by lazy { intent.getStringExtra(KEY_URL) ?: "" }

    /**
     * Lazy so the web view is built only on first use with this activity as its context, then
     * reused for all callbacks.
     */
    private val web: IWebView by lazy { TBSWebView(this) }

    private val params = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    private val loading by lazy { TipDialog.CustomBuilder(this).create() }

    /**
     * Stays null until initData calls enableJsSdk, so anything done through it before then does
     * nothing.
     */
    private var jsCenter: JsCenter? = null

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView() {

        layout_web.addView(web.view(), params)
    }

    /**
     * Holds the last URL seen, from both intercepted navigations and finished loads; onBackPressed
     * reads it.
     */
    var newUrl: String? = ""
    override fun initListener() {

        web.setOverrideUrlLoading {
            //拦截链接跳转处理
            newUrl = it
            // Lowercasing first makes the match case-insensitive, so ".Pdf" also opens the PDF
            // screen; returning true stops the web view from loading it.
            if (it.lowercase(Locale.ENGLISH).endsWith(".pdf") || it.endsWith(".PDF")) {
                PdfReadingActivity.startPdfReading(this, it, "标准规范")
                return@setOverrideUrlLoading true
            }
            // For every other URL, the result of NativeJump.jumpUrl decides whether the web view
            // loading is cancelled.
            NativeJump.jumpUrl(it)
        }
        web.onRequest {
            Logger.v("网页页拦截:$it")
            // Returning false lets every request go through; the hook only logs them.
            false
        }
        web.onRequestStart {
            Logger.v("网页开始加载")
            // The loading dialog stays up until onRequestFinish dismisses it.
            loading.show()
        }
        web.onRequestProgress {

        }
        web.onRequestFinish {
            newUrl = it
            Logger.v("网页加载完成")
            refreshLayout.finishRefresh()
            loading.dismiss()
            // Runs after every finished load, so each new page sees the current user in
            // localStorage.
            saveUserInfo()
        }
        web.onTitle {
            setTitle(it ?: "")
        }
        val decorView = window.decorView as ViewGroup
        web.onFullScreen {
            // The full-screen view is put on the window's decor view so it covers the whole
            // window, and it is removed again on quit.
            decorView.addView(it)
        }
        web.onQuitFullScreen {
            decorView.removeView(it)
        }

        setBack { onBackPressed() }


        // Pull-to-refresh reloads the page; finishRefresh in onRequestFinish ends the spinner.
        refreshLayout.setOnRefreshListener {
            web.reload()
        }

        refreshLayout.setEnableLoadMore(false)

        btnDebug.setOnClickListener {
            web.loadUrl("http://debugtbs.qq.com")
        }
        btnDebug.visibility = View.GONE

        jsCenter?.setJsOpenPageListener(object : JsOpenPageListener {
            override fun openPageClient(bean: PageTypeBean) {

                when (bean.pageType) {
                    "loginPage" -> {
                        Jumper.startLoginActivity()
                        finish()
                    }
                    "appMap" -> {
                        // Missing coordinates become 0.0, so after this branch the null guards in
                        // jumpBaidu and jumpGaode pass.
                        mLatitude = bean.latitude?.toDouble() ?: 0.0
                        mLongitude = bean.longitude?.toDouble() ?: 0.0
                        mAddress = bean.address
                        requestPermission()
                    }
                    "sharePage" -> {
                        onWebShareDetail(bean.title, bean.image, bean.content, bean.h5Link)
                    }
                    else -> {
                        // Unknown page types go to the detail screen with the type, link and
                        // resource id; the last argument is always "0".
                        Jumper.startDetailActivity(
                            bean.pageType,
                            bean.h5Link,
                            bean.resId,
                            "0"
                        )
                    }

                }

            }
        })
    }

    override fun onBackPressed() {

        // When the last URL seen is the questionnaire success page, the activity finishes; the web
        // history check below still runs.
        if (newUrl?.contains("pages/questionnaire/success")!!) {
            finish()
        }
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun initData() {
        // The bridge must be enabled before loadUrl so the page can use it from its first script.
        jsCenter = web.enableJsSdk(this, "android")
        Logger.v("加载网页:$url")
        // The user id is added before loading, so the first request already carries it.
        val loadUrl = getUrl(url)
        web.loadUrl(loadUrl)
    }

    private fun saveUserInfo() {
        // Failures in serializing or running the script are caught and only logged through the
        // printed Result.
        val result = kotlin.runCatching {
            val userinfo =
                UserManger.user()?.let { userInfo -> getGson().toJson(userInfo) }
            userinfo?.run {
                web.evaluateJavascript("window.localStorage.setItem(\"userinfo\", JSON.stringify($this));")
            }
            if (userinfo == null) {
                // With no logged-in user the key is set to an empty string, so a page never keeps
                // data from an earlier user.
                web.evaluateJavascript("window.localStorage.setItem(\"userinfo\", '');")
            }
        }
        Logger.v("保存用户信息:$result")
    }

    /**
     * Picks the separator from where the query lives. With userId 7, a URL with no fragment and no
     * query gets "?userId=7" appended, and one with a query gets "&userId=7". If the fragment is
     * "/page?x=1", it contains "?", so "&userId=7" is added to the end of the fragment.
     */
    private fun getUrl(url: String): String {
        val userId = UserManger.userId()
        //简单判断链接是否需要添加userId
        return try {
            val httpUrl = url.toHttpUrl()
            val fragment = httpUrl.encodedFragment ?: ""
            if (fragment.isEmpty()) {
                if (httpUrl.encodedQuery.isNullOrEmpty()) {
                    url + "?userId=${userId}"
                } else {
                    url + "&userId=${userId}"
                }
            } else {
                //链接带有#片段
                if (fragment.contains("?")) {
                    url + "&userId=${userId}"
                } else {
                    url + "?userId=${userId}"
                }
            }
        } catch (e: Exception) {
            // toHttpUrl throws for anything that is not an http or https URL, so such URLs are
            // loaded unchanged.
            url
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        web.destroy()
        // LocationHelp is a shared instance, so its location work is ended here along with the web
        // view.
        LocationHelp.instance.onDestroy()
    }

    private var mAddress: String? = null
    private var mLatitude: Double? = null
    private var mLongitude: Double? = null

    private fun mapNav() {
        val list = mutableListOf<String>()
        //判断用户手机是否安装高德或百度地图app
        val baiduMap = AppUtil.isInstallAppByPackageName(this, "com.baidu.BaiduMap")
        //你手机是否安装了高德地图
        val gaodeMap = AppUtil.isInstallAppByPackageName(this, "com.autonavi.minimap")
        //list 集合中装载的是已安装的导航App名称
        if (baiduMap) {
            list.add("百度地图")
        }
        if (gaodeMap) {
            list.add("高德地图")
        }
        // Only two apps are checked, so the else branch means both are installed and the user
        // picks one in the dialog.
        when (list.size) {
            0 -> {
                //未安装百度和高德地图，提示用户安装
                ToastUtils.showToast("请安装地图app")
            }
            1 -> {
                //调取用户已经下载的地图
                if (list.contains("百度地图")) {
                    jumpBaidu()

                } else if (list.contains("高德地图")) {
                    jumpGaode()
                }
            }
            else -> {
                val mapDialog = MapDialog()
                mapDialog.show(this)
                mapDialog.setBaiduClick {
                    jumpBaidu()
                }
                mapDialog.setGaodeClick {
                    jumpGaode()
                }
            }
        }
    }

    private fun requestPermission() {
        // 申请定位权限
        val array = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PermissionUtils.with(this)
            .permission(array)
            .callback { allPermissions ->
                if (allPermissions) {
                    // Navigation starts only when every requested permission is granted; otherwise
                    // nothing happens.
                    mapNav()
                }
            }
            .request()
    }


    private fun jumpBaidu() {
        // The callback is registered before startLocation, so the location result reaches it. The
        // origin is the current location, and the destination is converted with
        // GPSUtils.convertToBaidu first.
        LocationHelp.instance.location({
            if (mLatitude == null || mLongitude == null) return@location
            val baiduLatLng = GPSUtils.convertToBaidu(LatLng(mLatitude!!, mLongitude!!))
            try {
                val intent = Intent.parseUri(
                    "intent://map/direction?origin=latlng:" +    //起点
                            "${it.latitude}" + "," +
                            "${it.longitude}" + "|name:我当前位置" +
                            "&destination=latlng:" +              //终点
                            baiduLatLng.latitude.toString() + "," +
                            baiduLatLng.longitude.toString() + "|name:${mAddress}" +
                            "&mode=driving" +          //导航路线方式
                            "&src=mtime|mtime#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end",
                    0
                )
                startActivity(intent) //启动调用
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("百度地图打开失败")
            }
        })
        LocationHelp.instance.startLocation()
    }

    private fun jumpGaode() {
        // Unlike jumpBaidu, the destination coordinates are passed without conversion, and the
        // current location goes into sourceApplication.
        LocationHelp.instance.location({
            if (mLatitude == null || mLongitude == null) return@location
            try {
                //移动APP调起高德地图导航功能
                val uri = Uri.parse(
                    "androidamap://route/plan?sourceApplication="
                            + "" + it.latitude + "," + it.longitude
                            + "&dname="
                            + mAddress
                            + "&dlat="
                            + mLatitude
                            + "&dlon="
                            + mLongitude
                            + "&dev=0&style=1&t=0"
                )
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.autonavi.minimap")
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showToast("高德地图打开失败")
            }
        })
        // Starts the location request that fires the callback registered just above.
        LocationHelp.instance.startLocation()
    }

    fun onWebShareDetail(
        title: String?,
        imgSrc: String?,
        content: String?,
        url: String?
    ) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.setTitle(title)
        oks.setTitleUrl(url)
        if (imgSrc.isNullOrEmpty()) {
            // With no image URL, the launcher icon is decoded and shared as bitmap data instead.
            oks.setImageData(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher
                )
            )
        } else {
            var imageUrl = imgSrc
            // A resize query is appended to every image URL, so the share shows a 100-pixel-wide
            // thumbnail.
            imageUrl += "?x-oss-process=image/resize,w_100"
            oks.setImageUrl(imageUrl)
        }
        oks.setText(content)
        oks.url = url
        // The site name comes from the app's own name resource, and the same url serves as title
        // link, share link and site link.
        oks.setSite(getString(R.string.app_name))
        oks.setSiteUrl(url)
        oks.show(this)
    }

}
