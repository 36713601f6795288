/*
 * Declares every navigation request that one implementing object must handle; Jumper holds that
 * one implementation and forwards each of its calls here unchanged. Each method opens one screen
 * and takes only what that screen needs, such as an id string, a type code, an edit flag or a
 * Parcelable payload. The interface extends the empty ITarget marker, so any implementer is also
 * an ITarget. How a screen is actually opened is left entirely to the implementation.
 */
package com.welberel.hlj.bridge.scheme

import android.os.Parcelable

/**
 * Implemented once and registered through Jumper.setTarget; until that registration, every Jumper
 * call that would reach these methods does nothing.
 */
interface IJumperTarget : ITarget {
    /**
     * Receives the index unchanged from Jumper, which supplies 2 when its caller omits the
     * argument.
     */
    fun startMainActivity(index: Int)

    // 启动登录界面
    fun startLoginActivity()

    /**
     * 启动注册登录界面
     */
    fun startRegisteredActivity(type: Int)

    /**
     * 启动绑定手机号码界面
     */
    fun startBindPhoneActivity(type: String)

    /**
     * 设置界面
     */
    fun startSettingActivity()

    /**
     * 修改手机号码
     */
    fun startEditPhoneActivity()

    /**
     * 实名认证
     */
    fun startAuthActivity(status: String)

    //我的收藏
    fun startFavoritesActivity()

    //我的评论
    fun startMineCommentActivity()

    //我的点赞
    fun startMineLikeActivity()

    //个人设置
    fun startMineSettingActivity()

    //更改密码
    fun startEditPasswordActivity()

    //反馈
    fun startFeedbackActivity()

    //志愿者
    fun startVolunteerActivity()

    //修改志愿者
    fun startEditVolunteerActivity(isEdit: Boolean)

    //组队志愿者
    fun startTeamVolunteerActivity()

    //编辑组队志愿信息
    fun startEditTeamVolunteerActivity(isEdit: Boolean)

    //音频详情
    fun startAudioDetailActivity(id: String, resType: String)

    //课程详情
    fun startCourseDetailActivity(courseId: String?)

    //更改昵称
    fun startEditNicknameActivity()

    //志愿中心
    fun startIndexVolunteerActivity()

    //选择城市
    fun startSwitchCityActivity()

    //选择城市
    fun startSwitchChangeCityActivity()

    //搜索主页面
    fun startSearchActivity()

    //文化直播列表
    fun startCultureListActivity()

    //文化直播详情
    fun startCultureDetailActivity(cultureId: String?)

    //发布短视频
    fun startRecordShortVideo()

    //个人首页 我的
    fun startMineActivity()

    //预约场馆页面
    fun startMineVenue()

    //我的培训
    fun startMineTrain()

    /**
     * Takes no arguments and is reached only through Jumper.startAVSpace in the code here.
     */
    fun startAVSpace()

    //活动预约
    fun startActivityReserveActivity()

    //活动详情
    fun startActivityDetailActivity(activityId: String?)

    //活动预约详情
    fun startReserveDetailActivity(activityId: String?)

    //场馆地图
    @Suppress("FunctionName")
    fun startVenueMapActivity(venueId: String)

    //直播详情
    fun startOnlineTrainActivity(courseId: String?)

    //视频动画详情页播放
    fun startVisualDetailActivity(videoId: String?)

    //视频首页
    fun startVisualSpaceActivity()

    //视频列表
    fun startVideoListActivity(type: String)

    //课程中心
    fun startCourseListActivity()

    //老师列表
    fun startTeacherListActivity()

    //线上培训
    fun startOnlineTrainListActivity()

    //场馆导航列表
    fun startVenueNavListActivity()

    //场馆详情
    fun startVenueDetailActivity(venueId: String?)

    //H5
    fun startWebViewActivity(url: String)

    /**
     * 跳转专用H5 和分享按钮
     */
    fun startWebViewNewActivity(type: String, resid: String)

    /**
     * 启动我的小视频
     */
    fun startMyShortVideoActivity()

    /**
     * 开启视频播放列表
     */
    fun startVideoPlayListActivity(index: Int, type: Int)

    /**
     * 视频发布页
     */
    fun startVideoPublishActivity(data : Parcelable)
}
