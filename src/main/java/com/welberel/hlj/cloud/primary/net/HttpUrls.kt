/*
 * Holds the addresses of the H5 pages and the API server that the app opens. Most constants are
 * relative page paths that callers append to the H5 root from getH5Url. Several vars are full URLs
 * that join that root once, when the object is first initialized. getBaseUrl and getH5Url each
 * choose a host through isDebug, and getBaseUrl can also be redirected by the hlj.baseUrl system
 * property.
 */
package com.welberel.hlj.cloud.primary.net

import android.annotation.SuppressLint
import com.welberel.hlj.bridge.util.SharePreferencesUtils
import com.welberel.hlj.cloud.MyApplication

/**
 * description：网络链接地址
 */
@SuppressLint("StaticFieldLeak")
object HttpUrls {
    private val sp: SharePreferencesUtils by lazy {
        SharePreferencesUtils(MyApplication.context)
    }
    const val LONGIN = "pages/login/login"

    //我的收藏
    const val USER_COLLECT = "pages/userCenter/collect"

    //我的培训
    const val USER_TRAIN = "pages/userCenter/train"

    //我的活动
    const val USER_ACTIVITY = "pages/userCenter/activity"

    //我的场馆
    const val USER_VENUE = "pages/userCenter/venue"

    //我的订阅
    const val USER_FOLLOW = "pages/userCenter/follow"


    //news_detail
    const val NEWS_DETAIL_URL = "pages/newsMes/newsMesDetail?resType=RICHTEXT&resId="
    /**
     * This is the bare H5 root, captured at initialization like the other prebuilt vars, so
     * reassigning a var later is the only way to change it.
     */
    var venueNav = getH5Url().toString()


    //热点资讯
    var NEW_LIST_URL = "${getH5Url()}pages/newsMes/newsMes"


    /**
     * Builds the WeChat OAuth2 access_token request for a login code; the code is inserted as-is,
     * without URL encoding.
     */
    fun getWeChatOpenIdUrl(code: String): String {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WECHAT_APP_ID&" +
                "secret=YOUR_WECHAT_APP_SECRET&" +
                "code=$code&" +
                "grant_type=authorization_code"
    }

    var JHY = "${getH5Url()}pages/onlineTrain/onlineTrain"

    private fun isDebug() = false

    /**
     * The setting hlj.baseUrl (a system property) points the API at another server, such as the
     * stand-in of the tests and the start.
     */
    fun getBaseUrl(): String {
        // isDebug returns false, so the production host is chosen.
        return if (isDebug()) {
            "https://test.vendor-host.example/sword/"
        } else {
            // A set system property takes precedence over the production default.
            System.getProperty("hlj.baseUrl") ?: "https://app.culture-portal.example/sword/"
        }
    }

    val h5Url: String
        /**
         * Without the JvmName, this getter would compile to getH5Url() and clash with the function
         * below.
         */
        @JvmName("h5Url") get() = getH5Url()

    fun getH5Url(): String {
        return if (isDebug()) {
            "http://203.0.113.10:82/#/"
        } else {
            "https://app.culture-portal.example/#/"
        }
    }

    var VR_URL = "${getH5Url()}pages/VRHall/VRHall"

    var GJGGWHY_URL = "https://app.culturedc.cn/web2.1/index.html"

    var HLJSZWHG_URL = "http://www.hljysg.org.cn/app/"

    var READ_BOOK = "${getH5Url()}pages/readBook/index"

    var MINE_XHD = "${getH5Url()}pages/activityMap/activityMap"
    var MINE_DCG = "${getH5Url()}pages/venueNav/venueNav"
    var JPX_ITEM = "${getH5Url()}pages/onlineTrain/onlineTrain"

    /**
     * This address is fixed rather than built from getH5Url, so isDebug does not change it.
     */
    var HOME_GDJ = "http://app.culture-portal.example/#/pages/market/market"

    /**
     * Ends in resId= so the caller appends the id, and it still needs the H5 root in front.
     */
    var TEACHER_DETAIL_URL = "pages/lessonTrain/teacherDetail?resId="


    //场馆预约列表
    var VENUE_LIST_URL = "${getH5Url()}pages/venueNav/venueNav"
    //场馆预约详情
    var VENUE_DETAIL_URL = "pages/venueNav/reserve?resId="
    //场馆详情所在市的文化小站列表
    var CITY_STATIONS_URL = "pages/culturalSon/culturalSonCity"

    //活动详情
    var ACTIVITY_VOLUNTEER_DETAIL_URl = "pages/volunteer/activityDetail"
    //志愿者详情
    var VOLUNTEER_DETAIL_URl = "pages/volunteer/volunteerDetail"
    //个人排行
    var VOLUNTEER_PERSON_LIST_URl = "pages/volunteer/personalList"
    //团队排行
    var VOLUNTEER_TEAM_LIST_URl = "pages/volunteer/teamList"
    //活动列表
    var VOLUNTEER_ACTIVITY_LIST_URl = "pages/volunteer/voluntaryActivity"
    //问卷调查
    var investigate_URL = "pages/onlineTrain/onlineTrainSurvey"
    //试卷考试入口
    var EXAM_URL = "pages/onlineTrain/onlineTrainExam"

    /**
     * Like TEACHER_DETAIL_URL, this expects a resource id appended after resId=.
     */
    var AUDIO_DETAIL = "pages/AVSpace/AVSpaceAudeoDetail?resId="

    var VENUE_RESERVE_DETAIL = "pages/venueNav/reserveDetail"

    const val INDEX_AV_SPACE = "pages/AVSpace/AVSpace"
    const val AV_SPACE_VIDEO = "pages/AVSpace/AVSpaceVideoDetail"
    const val AV_SPACE_AUDIO = "pages/AVSpace/AVSpaceAudeoDetail"

}
