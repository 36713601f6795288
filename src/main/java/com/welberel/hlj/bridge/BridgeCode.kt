/*
 * Maps raw content-type strings onto a small set of page-type constants and holds shared string
 * and request-code constants. getPageType is the only logic here: several inputs collapse onto one
 * constant, and anything unmatched yields an empty string.
 */
package com.welberel.hlj.bridge

object BridgeCode {

    /**
     * 网页类型
     * RICHTEXT H5 h5 TEACHER VOLUNTEER ACTIVITY_TYPE_VOLUNTEER
     */
    const val H5 = "H5"

    /**
     * 直播
     * LIVE
     */
    const val CULTURE_LIVE = "CULTURE_LIVE"

    /**
     * 慕课
     * MOOCTRAIN
     */
    const val MU_KE = "MU_KE"

    /**
     * 在线培训
     * ONLINETRAIN
     */
    const val ONLINE_TRAIN = "ONLINE_TRAIN"

    /**
     * 名录
     */
    const val TEACHER = "TEACHER"

    /**
     * 场馆
     * VENUE
     */
    const val VENUE = "VENUE"

    /**
     * 场馆地图
     * venueMap
     */
    const val VENUE_MAP = "VENUE_MAP"

    /**
     * 数字图书馆
     * BOOK
     */
    const val BOOK = "BOOK"

    /**
     * 图书馆新闻
     */
    const val NEWS = "NEWS"

    /**
     * 开阅公开课 OPENCLASS
     */
    const val OPENCLASS = "OPENCLASS"

    /**
     * 开阅公开课 ACTIVITY
     */
    const val ACTIVITY = "ACTIVITY"

    /**
     * getPageType never returns this value, because a "VOLUNTEER" input maps to H5.
     */
    const val VOLUNTEER = "VOLUNTEER"

    const val ACTIVITY_TYPE_VOLUNTEER = "ACTIVITY_TYPE_VOLUNTEER"

    /**
     * 视频
     * VIDEOCOLL VIDEO
     */
    const val VIDEO = "VIDEO"

    /**
     * 音频
     * AUDIOCOLL AUDIO
     */
    const val AUDIO = "AUDIO"

    /**
     * Web分享页面标题
     */
    const val SHARE = "sharePage";

    /**
     * 登录->Web
     */
    const val LOGIN = "loginPage";

    /**
     * 请求码
     */
    const val REQ_PERMISSION = 101;

    /**
     * Matching is exact and case-sensitive, so "h5" and "H5" need separate branches while an input
     * such as "Live" falls through to else. For example, "TEACHER" returns H5 rather than TEACHER,
     * and "VIDEOCOLL" returns VIDEO.
     */
    fun getPageType(str: String?): String {
        // Both null and unknown input reach the else branch, so callers get the same empty string
        // for either and cannot tell them apart.
        return when (str) {
            "RICHTEXT" -> H5
            "h5" -> H5
            "H5" -> H5
            "LIVE" -> CULTURE_LIVE
            "MOOCTRAIN" -> MU_KE
            "ONLINETRAIN" -> ONLINE_TRAIN
            "TEACHER" -> H5
            "VENUE" -> VENUE
            "venueMap" -> VENUE_MAP
            "BOOK" -> BOOK
            "OPENCLASS" -> OPENCLASS
            "ACTIVITY" -> ACTIVITY
            "VOLUNTEER" -> H5
            "ACTIVITY_TYPE_VOLUNTEER" -> H5
            "VIDEOCOLL" -> VIDEO
            "AUDIOCOLL" -> AUDIO
            "VIDEO" -> VIDEO
            "AUDIO" -> AUDIO
            else -> ""
        }
    }

}
