/*
 * Routes navigation requests from anywhere in the app to the single IJumperTarget registered
 * through setTarget, so callers need no reference to the screens themselves. Each forwarding
 * method calls the matching target method with its arguments unchanged, and does nothing when no
 * target is set, so setTarget must run before navigation can work. The only logic of its own is
 * startDetailActivity, which turns a content record's page type, link, resource id and external
 * flag into one of those forwarding calls. The registered target is process-wide state held by
 * this object.
 */
package com.welberel.hlj.bridge.scheme

import android.os.Parcelable

import com.welberel.hlj.bridge.BridgeCode

/**
 * 跳转、或启动、或打开类
 */
object Jumper {

    /**
     * Null until setTarget runs; the safe call in every forwarding method turns earlier calls into
     * silent no-ops rather than errors.
     */
    private var target: IJumperTarget? = null

    /**
     * Replaces any previously registered target; nothing here resets it back to null.
     */
    fun setTarget(target: IJumperTarget) {
        this.target = target
    }

    /**
     * Uses 2 as the index when a caller omits it; any other value is passed through as given.
     */
    fun startMainActivity(index: Int = 2) {
        target?.startMainActivity(index)
    }

    // 启动登录界面
    fun startLoginActivity() {
        target?.startLoginActivity()
    }

    fun startRegisteredActivity(
            type: Int
    ) {
        target?.startRegisteredActivity(type)
    }

    fun startBindPhonedActivity(type: String) {
        target?.startBindPhoneActivity(type)
    }

    fun startSettingActivity() {
        target?.startSettingActivity()
    }

    fun startEditPhoneActivity() {
        target?.startEditPhoneActivity()
    }

    fun startAuthActivity(status: String) {
        target?.startAuthActivity(status)
    }

    //我的收藏
    fun startFavoritesActivity() {
        target?.startFavoritesActivity()
    }

    //我的评论
    fun startMineCommentActivity() {
        target?.startMineCommentActivity()
    }

    //我的点赞
    fun startMineLikeActivity() {
        target?.startMineLikeActivity()
    }

    fun startMineSettingActivity() {
        target?.startMineSettingActivity()
    }

    fun startEditPasswordActivity() {
        target?.startEditPasswordActivity()
    }

    fun startFeedbackActivity() {
        target?.startFeedbackActivity()
    }

    //志愿者
    fun startVolunteerActivity() {
        target?.startVolunteerActivity()
    }

    //修改志愿者
    fun startEditVolunteerActivity(isEdit: Boolean) {
        target?.startEditVolunteerActivity(isEdit)
    }

    //组队志愿者
    fun startTeamVolunteerActivity() {
        target?.startTeamVolunteerActivity()
    }

    //编辑组队志愿信息
    fun startEditTeamVolunteerActivity(isEdit: Boolean) {
        target?.startEditTeamVolunteerActivity(isEdit)
    }

    //音频详情
    fun startAudioDetailActivity(id: String, resType: String) {
        target?.startAudioDetailActivity(id, resType)
    }

    //课程详情
    fun startCourseDetailActivity(courseId: String?) {
        target?.startCourseDetailActivity(courseId)
    }

    fun startEditNicknameActivity() {
        target?.startEditNicknameActivity()
    }

    //志愿中心
    fun startIndexVolunteerActivity() {
        target?.startIndexVolunteerActivity()
    }

    //选择城市
    fun startSwitchCityActivity() {
        target?.startSwitchCityActivity()
    }

    //选择城市
    fun startSwitchChangeCityActivity() {
        target?.startSwitchChangeCityActivity()
    }

    //搜索主页面
    fun startSearchActivity() {
        target?.startSearchActivity()
    }

    //文化直播列表
    fun startCultureListActivity() {
        target?.startCultureListActivity()
    }

    //文化直播详情
    fun startCultureDetailActivity(cultureId: String?) {
        target?.startCultureDetailActivity(cultureId)
    }

    //发布短视频
    fun startRecordShortVideo() {
        target?.startRecordShortVideo()
    }

    //个人首页 我的
    fun startMineActivity() {
        target?.startMineActivity()
    }

    //预约场馆页面
    fun startMineVenue() {
        target?.startMineVenue()
    }

    //我的培训
    fun startMineTrain() {
        target?.startMineTrain()
    }

    fun startAVSpace() {
        target?.startAVSpace()
    }

    //活动预约
    fun startActivityReserveActivity() {
        target?.startActivityReserveActivity()
    }

    //活动详情
    fun startActivityDetailActivity(activityId: String?) {
        target?.startActivityDetailActivity(activityId)
    }

    //活动预约详情
    fun startReserveDetailActivity(activityId: String?) {
        target?.startReserveDetailActivity(activityId)
    }

    //场馆地图
    fun startVenueMapActivity(venueId: String = "") {
        // Callers that omit venueId, such as the VENUE_MAP branch of startDetailActivity, send an
        // empty string.
        target?.startVenueMapActivity(venueId)
    }

    //直播详情
    fun startOnlineTrainActivity(courseId: String?) {
        target?.startOnlineTrainActivity(courseId)
    }

    //视频动画详情页播放
    fun startVisualDetailActivity(videoId: String?) {
        target?.startVisualDetailActivity(videoId)
    }

    //视频首页
    fun startVisualSpaceActivity() {
        target?.startVisualSpaceActivity()
    }

    //视频列表
    fun startVideoListActivity(type: String) {
        target?.startVideoListActivity(type)
    }

    //课程中心
    fun startCourseListActivity() {
        target?.startCourseListActivity()
    }

    //老师列表
    fun startTeacherListActivity() {
        target?.startTeacherListActivity()
    }

    //线上培训
    fun startOnlineTrainListActivity() {
        target?.startOnlineTrainListActivity()
    }

    //场馆导航列表
    fun startVenueNavListActivity() {
        target?.startVenueNavListActivity()
    }

    //场馆详情
    fun startVenueDetailActivity(venueId: String?) {
        target?.startVenueDetailActivity(venueId)
    }

    //H5
    fun startWebViewActivity(url: String) {
        target?.startWebViewActivity(url)
    }

    /**
     * 跳转专用H5 和分享按钮
     */
    fun startWebViewNewActivity(type: String, resId: String) {
        target?.startWebViewNewActivity(type, resId)
    }

    /**
     * 启动我的小视频
     */
    fun startMyShortVideoActivity() {
        target?.startMyShortVideoActivity()
    }

    /**
     * 开启视频播放列表
     */
    fun startVideoPlayListActivity(index: Int, type: Int) {
        target?.startVideoPlayListActivity(index, type)
    }

    /**
     * 视频发布页
     */
    fun startVideoPublishActivity(data: Parcelable) {
        target?.startVideoPublishActivity(data)
    }

    /**
     * 页面跳转控制
     */
    fun startDetailActivity(pageType: String?, h5Link: String?, resId: String?, isExternal: String?) {
        // Any isExternal other than exactly "0", including null, lets a non-empty h5Link take
        // priority over the page type; for example, isExternal null with a non-empty link opens
        // the web view and returns.
        if ("0" != isExternal) {
            // A null or empty link falls through to the page-type dispatch even when the record is
            // external.
            if (!h5Link.isNullOrEmpty()) {
                startWebViewActivity(h5Link)
                return
            }
        }
        // The raw pageType is mapped through BridgeCode.getPageType before matching; a result
        // equal to none of the listed codes opens nothing.
        when (BridgeCode.getPageType(pageType)) {
            //场馆地图
            "VENUE_MAP" -> {
                startVenueMapActivity()
            }
            //文化直播
            "CULTURE_LIVE" -> {
                startCultureDetailActivity(resId)
            }
            //活动详情
            "ACTIVITY" -> {
                startActivityDetailActivity(resId)
            }
            //H5
            "H5" -> {
                // This branch is reached when isExternal is "0" or the link was empty, so h5Link
                // may still be null here and is then replaced by an empty string.
                startWebViewActivity(h5Link ?: "")
            }
            //公益图书
            "BOOK" -> {
                // BOOK, OPENCLASS and ONLINE_TRAIN all pass the caller's original pageType rather
                // than the mapped code, so the target tells them apart by that original string; a
                // null resId becomes an empty string.
                startWebViewNewActivity(pageType ?: "", resId ?: "")
            }
            //公益培训
            "OPENCLASS" -> {
                startWebViewNewActivity(pageType ?: "", resId ?: "")
            }
            //音频详情
            "AUDIO" -> {
                // The original pageType becomes resType, and "AUDIO" is used only when pageType is
                // null; a null resId becomes an empty string.
                startAudioDetailActivity(resId ?: "", pageType ?: "AUDIO")
            }
            //课程
            "MU_KE" -> {
                // Unlike the web-view branches, resId is passed through here even when null.
                startCourseDetailActivity(resId)
            }
            //场馆
            "VENUE" -> {
                startVenueDetailActivity(resId)
            }
            //视频
            "VIDEO" -> {
                startVisualDetailActivity(resId)
            }
            //线上培训
            "ONLINE_TRAIN" -> {
                startWebViewNewActivity(pageType ?: "", resId ?: "")
            }
        }
    }
}
