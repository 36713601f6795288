/*
 * Holds the app-wide constants: the site id, the production and debug base addresses for the API
 * and the H5 pages, and the string codes for channels, resource types, live states and user
 * actions. All values are plain strings, so callers must match them by exact text.
 */
package com.welberel.hlj.cloud.primary

object HljContext {

    /**
     * Default value for the siteId form field in CommonApi.citySiteList and cityChangeNewList.
     */
    const val SITE_ID = "436c636ace5241218f8f5f0eb27cac64"
    const val DOMAIN_BASE = "https://app.culture-portal.example/sword/"
    const val H5_BASE = "https://app.culture-portal.example/#/"
    /**
     * Debug counterpart of DOMAIN_BASE, and DEBUG_H5_BASE below is the debug counterpart of
     * H5_BASE.
     */
    const val DEBUG_DOMAIN_BASE = "https://dev-api.example/sword/"
    const val DEBUG_H5_BASE = "http://203.0.113.10:82/#/"

    const val VIDEO_LIVE = "LIVE"
    const val VIDEO_VIDEO = "VIDEO"

    object Channel {
        /** 展厅 */
        const val VENUE = "CHANNEL_VENUE"
        /** 慕课培训  */
        const val MOOC_TRAIN = "CHANNEL_MOOCTRAIN"
        /** 线上培训  */
        const val ONLINE_TRAIN = "CHANNEL_ONLINETRAIN"
        /** VR展馆  */
        const val VR_LOBBY = "CHANNEL_VRLOBBY"
        /** 活动列表  */
        const val ACTIVITY = "CHANNEL_ACTIVITY"
        /** 公共文化数字馆  */
        const val SPACE = "CHANNEL_SPACE"
        const val SPACE_VIDEO = "CHANNEL_SPACE_VIDEO"
        const val SPACE_AUDIO = "CHANNEL_SPACE_AUDIO"
        /** 志愿者服务列表  */
        const val VOLUNTEER = "CHANNEL_VOLUNTEER"
        const val LIVE = "CHANNEL_LIVE"
        /** 短视频列表  */
        const val SHORT_VIDEO = "CHANNEL_SHORTVIDEO"


        /** 新闻列表  */
        const val NEWS = "CHANNEL_NEWS"
        const val NEWS_1 = "CHANNEL_NEWS_1"
        const val NEWS_2 = "CHANNEL_NEWS_2"
        const val NEWS_3 = "CHANNEL_NEWS_3"
        const val NEWS_4 = "CHANNEL_NEWS_4"
        const val NEWS_5 = "CHANNEL_NEWS_5"
    }

    object ResType {

        const val COURSE = "COURSE"
        const val TEACHER = "TEACHER"
        const val MOOCTRAIN = "MOOCTRAIN"
        const val VRLOBBY_VR = "VRLOBBY-VR"
        const val VOLUNTEER = "VOLUNTEER"
        const val OTHER = ""


    }

    /**
     * Live states are numeric strings, not Ints: "0" is a notice, "1" is live now and "2" is a
     * replay.
     */
    object LiveState {
        const val LIVE_NOTICE = "0"
        const val LIVE_ING = "1"
        const val LIVE_REVIEW = "2"
    }

    /**
     * 喜欢 浏览 收藏 分享
     */
    object FunType {
        /**
         * Action codes named after the like, view, collect and share actions.
         */
        const val LIKE = "LIKE"
        const val VIEW = "VIEW"
        const val COLLECT = "COLLECT"
        const val SHARE = "SHARE"
    }
}
