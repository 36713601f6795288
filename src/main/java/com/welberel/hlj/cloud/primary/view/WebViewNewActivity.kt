/*
 * Hosts a TBS web view for one resource, building the page address from a type code and resource
 * id passed in the intent by start. initView puts the web view into the layout. initListener wires
 * the load, title, full-screen, refresh and back callbacks, plus the JsCenter page-open handler.
 * initData turns on the JS bridge and loads the page with the user id appended. Each finished load
 * writes the current user into the page's localStorage. Page requests for map navigation store the
 * target in fields, ask for location permission, then hand a route to an installed map app.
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
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import com.welberel.hlj.cloud.primary.web.IWebView
import com.welberel.hlj.cloud.primary.web.JsCenter
import com.welberel.hlj.cloud.primary.web.JsOpenPageListener
import com.welberel.hlj.cloud.primary.web.TBSWebView
import kotlinx.android.synthetic.main.activity_web.*
import okhttp3.HttpUrl.Companion.toHttpUrl

class WebViewNewActivity : BaseActivity()  {


    companion object {

        private const val KEY_URL = "web.url"
        private const val KEY_RESID = "resid"

        /**
         * Null arguments are stored as empty strings, so url and resid always read a non-null
         * value; url carries a type code such as BOOK, which initData maps to a page.
         */
        fun start(url: String?,resid:String?) {
            TaskUtils.start(Intent().apply {
                putExtra(KEY_URL, url ?: "")
                putExtra(KEY_RESID,resid ?: "")
            }, WebViewNewActivity::class.java)
        }
        fun startH5(path:String){
        }
    }

    /**
     * 当前网页地址
     */
    private val url: String by lazy { intent.getStringExtra(KEY_URL) ?: "" }

    /**
     * 当前类型 id
     */
    private val resid: String by lazy { intent.getStringExtra(KEY_RESID) ?: "" }

    /**
     * 页面视图
     */
    private val web: IWebView by lazy { TBSWebView(this) }

    /**
     * 页面视图布局参数
     */
    private val params = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    /**
     * 加载提示框
     */
    private val loading by lazy {
        // Shown on every load start and dismissed on every finish; lazy, so it is built for this
        // activity only when first needed.
        TipDialog.CustomBuilder(this@WebViewNewActivity)
            .create()
    }

    /**
     * Set only in initData from enableJsSdk; calls through it use ?., so they are skipped while it
     * is null.
     */
    private var jsCenter: JsCenter? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        // The web view fills layout_web because params is MATCH_PARENT in both directions.
        layout_web.addView(web.view(), params)
    }

    //容器中的经度
    private var mLongitude:Double? = null
    //容器中的纬度
    private var mLatitude:Double? = null
    //容器中地址
    private var mAddress:String? = null

    override fun initListener() {
        //webView拦截
        web.onRequest { hit: String ->
            Logger.v("网页页拦截:$hit")
            // Returning false leaves every request to the web view; hits are only logged.
            false
        }//网页开始加载
        web.onRequestStart {
                Logger.v("网页开始加载")
                loading.show()
            }//网页请求进度
        web.onRequestProgress {
            }//网页请求完成
        web.onRequestFinish {
                Logger.v("网页加载完成")
                //刷新完成
                refreshLayout.finishRefresh()
                loading.dismiss()
                // Runs after every finished load, including reloads from pull-to-refresh, so the
                // page's localStorage is rewritten each time.
                saveUserInfo()
            }//设置标题
        web.onTitle {
                setTitle(it ?: "")
            }
        // Full-screen views go on the window's decor view so they cover the whole activity, title
        // bar included; the same view is removed on quit.
        val decorView = window.decorView as ViewGroup
        //进入全屏
        web.onFullScreen {
                decorView.addView(it)
            }//退出全屏
        web.onQuitFullScreen {
                decorView.removeView(it)
            }
        //标题返回
        setBack {
            // Routes the title-bar back button through onBackPressed, so it steps back in web
            // history first.
            onBackPressed()
        }
        //手动刷新
        refreshLayout.setOnRefreshListener {
            web.reload()
        }//禁止加载更多
        refreshLayout.setEnableLoadMore(false)
        btnDebug.setOnClickListener { view: View? ->
            web.loadUrl("http://debugtbs.qq.com")
        }
        // The debug button has a click handler but is hidden, so it cannot be tapped unless its
        // visibility is changed.
        btnDebug.visibility = View.GONE

        jsCenter?.setJsOpenPageListener(object :JsOpenPageListener{
            override fun openPageClient(bean: PageTypeBean) {
                // Dispatches on the page type the page sends; any unlisted type opens a detail
                // activity with the page's link and resId and a fixed "0" as the last argument.
                when(bean.pageType){
                    "sharePage" ->{
                        onWebShareDetail(bean.title, bean.image, bean.content, bean.h5Link)
                    }
                    "loginPage" ->{
                        Jumper.startLoginActivity()
                        // The activity closes after opening login, so returning from login does
                        // not land back on this page.
                        finish()
                    }
                    "appMap" ->{
                        // A missing latitude or longitude becomes 0.0, so both fields are non-null
                        // after this branch and the null checks in jumpBaidu and jumpGaode pass.
                        mLatitude = bean.latitude?.toDouble() ?:0.toDouble()
                        mLongitude = bean.longitude?.toDouble() ?:0.toDouble()
                        mAddress = bean.address
                        // The coordinates are kept in fields because navigation runs later, from
                        // the permission and location callbacks.
                        requestPermission()
                    }
                    else ->{
                        Jumper.startDetailActivity(bean.pageType,bean.h5Link,bean.resId,"0")
                    }
                }

            }
        })

    }

    /**
     *初始化数据
     */

    override fun initData() {
        // The returned JsCenter is the object that receives the page-open listener in
        // initListener.
        jsCenter = web.enableJsSdk(this@WebViewNewActivity, "android")
        //加载url页面
        Logger.v("加载网页:$url")
        // Example: url BOOK with resid 42 gives h5Url + pages/readBook/readBookDetail?resId=42.
        // Any other code gives an empty string, which appendUserId returns unchanged because
        // parsing it throws and is caught.
        val pageUrl = when (url) {
            "BOOK" -> {//书籍详情
                "${HttpUrls.h5Url}pages/readBook/readBookDetail?resId=${resid}"
            }
            "ONLINETRAIN" -> {//精品课程
                "${HttpUrls.h5Url}pages/onlineTrain/onlineTrainCourseDetail?resId=${resid}"
            }
            "OPENCLASS" -> {//内嵌课程
                "${HttpUrls.h5Url}pages/readBook/classDetail?resId=${resid}"
            }
            else -> {
                ""
            }
        }
        web.loadUrl(appendUserId(pageUrl))
    }

    override fun onBackPressed() {
        //如果当前网页能后退
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 保存用户信息.
     */
    private fun saveUserInfo() {
        // runCatching keeps a serialization or script failure from escaping the finished-load
        // callback; the outcome is only logged.
        var result = runCatching {
            val user = UserManger.user()
            val userStr = user?.let { getGson().toJson(it) }

            userStr?.also {
                web.evaluateJavascript("window.localStorage.setItem(\"userinfo\", JSON.stringify($it));")
            }

            // With no logged-in user the key is set to an empty string, so earlier user data does
            // not stay in the page.
            if (null == userStr) {
                web.evaluateJavascript("window.localStorage.setItem(\"userinfo\", '');")
            }
        }
        Logger.v("保存用户信息:" + result)
    }


    /**
     * 在地址后追加 userId 参数，有 fragment 时按 fragment 内是否已有 "?" 决定连接符.
     */
    private fun appendUserId(u: String): String {
        val uid = UserManger.userId()
        var uri = u
        try {
            // toHttpUrl throws on anything that is not an http or https address; the catch then
            // returns the input unchanged, with no user id.
            val httpUrl = u.toHttpUrl()
            val fragment = httpUrl.encodedFragment ?: ""
            // The id is appended to the raw string, not rebuilt through HttpUrl. With user id 7:
            // no fragment and query x=1 gives &userId=7, and no query gives ?userId=7. With a
            // fragment, the text lands after the fragment: fragment /p?x=1 gets &userId=7, and
            // fragment /p gets ?userId=7.
            if (fragment.isEmpty()) {
                var query = httpUrl.encodedQuery
                if (query.isNullOrEmpty()) {
                    uri += ("?userId="+uid)
                } else {
                    uri += ("&userId="+uid)
                }
            } else {
                if (fragment.contains("?")) {
                    uri += ("&userId="+uid)
                } else {
                    uri += ("?userId="+uid)
                }
            }
        }catch (e: Exception){}

       return uri
    }
    /**
     * 网页端点击分享显示.
     */
    fun onWebShareDetail(title:String?,imgSrc:String?,content:String?,s:String?){
        // s serves as the title link, the shared link and the site link alike.
        val oks = OnekeyShare()
        //分享App时关闭第三方登录
        oks.disableSSOWhenAuthorize()
        //分享标题
        oks.setTitle(title)
        oks.setTitleUrl(s);
        // Without an image address, the launcher icon is decoded and shared as bitmap data;
        // otherwise a resize-to-width-100 processing parameter is appended to the address.
        if(imgSrc.isNullOrEmpty()){
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
        }else{
            oks.setImageUrl(imgSrc + "?x-oss-process=image/resize,w_100");
        }
            oks.setText(content);

        oks.url = s

        //网站名称
        oks.setSite(getString(R.string.app_name))
        //网站地址
        oks.setSiteUrl(s)
        //启动分享
        oks.show(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after super. LocationHelp is reached through getInstance, so
        // this calls onDestroy on the same helper that jumpBaidu and jumpGaode start.
        web.destroy()
        LocationHelp.getInstance().onDestroy()
    }

    /**
     * 地图导航
     */
    private fun mapNav(){
        var mapList = ArrayList<String>()
        var baidu = AppUtil.isInstallAppByPackageName(this,"com.baidu.BaiduMap")
        var gaode = AppUtil.isInstallAppByPackageName(this,"com.autonavi.minimap")
        if (baidu) mapList.add("百度地图")
        if (gaode) mapList.add("高德地图")

        // Zero installed apps shows a prompt, one goes straight to that app, and two let the user
        // pick in MapDialog.
        when(mapList.size){
            0 -> {
                ToastUtils.showToast("请安装地图app")
            }
            1 -> {
                if (mapList.contains("百度地图")){
                    jumpBaidu()
                }else if (mapList.contains("高德地图")){
                    jumpGaode()
                }

            }
            else -> {
                var mapDialog = MapDialog()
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

    /**
     * 检查地图导航权限
     */
    private fun requestPermission(){
        //申请定位权限
        val per = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
        // The callback navigates only when it receives true; a denial does nothing further.
        PermissionUtils.with(this).permission(per).callback {
            if (it){
                mapNav()
            }
        }.request()

    }

    /**
     * 跳转百度地图
     */
    private fun jumpBaidu(){

        // Registered before startLocation, so the location started below is delivered to this
        // callback.
        LocationHelp.getInstance().location({
            //定位成功之后如果容器经纬度不为空才能跳转
            if ((mLatitude != null && mLongitude != null)){
                // Only the destination is converted with convertToBaidu; the origin is the located
                // position as received.
                var endLatLng = GPSUtils.convertToBaidu(LatLng(mLatitude!!,mLongitude!!))
                try {
                    var command = "intent://map/direction?" +
                            "origin=latlng:${it.latitude},${it.longitude}|name:我当前位置" +
                            "&destination=latlng:${endLatLng.latitude},${endLatLng.longitude}|name:${Uri.encode(mAddress.toString())}" +
                            "&mode=driving&" +
                            "src=mtime|mtime" +
                            "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                    // parseUri reads the intent: string, taking scheme and package from its
                    // #Intent section; a parse error or a missing app lands in the catch and shows
                    // a toast.
                    var intent:Intent = Intent.parseUri(command,0)
                    startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                    ToastUtils.showToast("百度地图打开失败")
                }

            }
        })
        LocationHelp.getInstance().startLocation()
    }

    /**
     * 跳转高德地图
     */
    private fun jumpGaode(){
        LocationHelp.getInstance().location({
            if ((mLatitude != null && mLongitude != null)){
                try {
                    // Unlike jumpBaidu, the stored coordinates are sent unconverted as dlat and
                    // dlon, and the current position goes into sourceApplication.
                    var command = "androidamap://route/plan?sourceApplication=${it.latitude},${it.longitude}" +
                            "&dname=${Uri.encode(mAddress.toString())}&dlat=${mLatitude.toString()}" +
                            "&dlon=${mLongitude.toString()}" +
                            "&dev=0&style=1&t=0"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(command))
                    // Setting the package limits the view intent to that app; if it is absent,
                    // startActivity throws and the toast is shown.
                    intent.`package` = "com.autonavi.minimap"
                    startActivity(intent)
                }catch (e:Exception){
                    ToastUtils.showToast("高德地图打开失败")
                }
            }
        })
        LocationHelp.getInstance().startLocation()
    }

}
