/*
 * Binds each IJumperTarget override to one concrete screen. Most overrides pass their arguments
 * unchanged to the target activity's static start; six instead open an H5 page route inside
 * WebViewActivity. The class holds no fields, so calls need no order and share no state. What an
 * argument means, and how a null id is handled, is decided by the activity that is started.
 */
package com.welberel.hlj.cloud.primary.scheme

import android.os.Parcelable

import com.welberel.cloud.culture.view.activity.CultureDetailActivity
import com.welberel.cloud.culture.view.activity.CultureListActivity
import com.welberel.hlj.bridge.scheme.IJumperTarget
import com.welberel.hlj.cloud.activity.view.activity.ActivityDetailActivity
import com.welberel.hlj.cloud.activity.view.activity.ActivityReserveActivity
import com.welberel.hlj.cloud.activity.view.activity.ReserveDetailActivity
import com.welberel.hlj.cloud.audiovisual.view.activity.AudioDetailActivity
import com.welberel.hlj.cloud.audiovisual.view.activity.VideoListActivity
import com.welberel.hlj.cloud.audiovisual.view.activity.VisualDetailActivity
import com.welberel.hlj.cloud.audiovisual.view.activity.VisualSpaceActivity
import com.welberel.hlj.cloud.muke.view.activity.CourseDetailActivity
import com.welberel.hlj.cloud.muke.view.activity.CourseListActivity
import com.welberel.hlj.cloud.muke.view.activity.OnlineTrainActivity
import com.welberel.hlj.cloud.muke.view.activity.OnlineTrainListActivity
import com.welberel.hlj.cloud.muke.view.activity.TeacherListActivity
import com.welberel.hlj.cloud.primary.view.WebViewActivity
import com.welberel.hlj.cloud.primary.view.WebViewNewActivity
import com.welberel.hlj.cloud.publisher.view.activity.MainActivity
import com.welberel.hlj.cloud.publisher.view.activity.SearchActivity
import com.welberel.hlj.cloud.publisher.view.activity.SwitchCityActivity
import com.welberel.hlj.cloud.publisher.view.activity.SwitchCityNewActivity
import com.welberel.hlj.cloud.shortvideo.view.activity.MyShortVideoActivity
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPlayListActivity
import com.welberel.hlj.cloud.shortvideo.view.activity.VideoPublishActivity
import com.welberel.hlj.cloud.user.view.activity.BindPhoneActivity
import com.welberel.hlj.cloud.user.view.activity.EditNicknameActivity
import com.welberel.hlj.cloud.user.view.activity.EditPasswordActivity
import com.welberel.hlj.cloud.user.view.activity.EditPhoneActivity
import com.welberel.hlj.cloud.user.view.activity.EditTeamVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.EditVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.FeedbackActivity
import com.welberel.hlj.cloud.user.view.activity.IndexVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.LoginActivity
import com.welberel.hlj.cloud.user.view.activity.MineCommentActivity
import com.welberel.hlj.cloud.user.view.activity.MineSettingActivity
import com.welberel.hlj.cloud.user.view.activity.RealAuthActivity
import com.welberel.hlj.cloud.user.view.activity.RegisteredActivity
import com.welberel.hlj.cloud.user.view.activity.SettingActivity
import com.welberel.hlj.cloud.user.view.activity.TeamVolunteerActivity
import com.welberel.hlj.cloud.user.view.activity.VolunteerActivity
import com.welberel.hlj.cloud.venue.view.activity.VenueDetailActivity
import com.welberel.hlj.cloud.venue.view.activity.VenueMapActivity
import com.welberel.hlj.cloud.venue.view.activity.VenueNavListActivity
import com.welberel.library_liteavsdk.ui.VideoRecordActivity

/**
 * Callers typed against IJumperTarget can open all these screens through one instance without
 * importing any of the activity classes listed above.
 */
class TargetImpl : IJumperTarget {

    /**
     * The index is handed to MainActivity as is; what it selects, and which values are valid, is
     * defined there.
     */
    override fun startMainActivity(index: Int) {
        MainActivity.start(index)
    }

    override fun startLoginActivity() {
        LoginActivity.start()
    }

    /**
     * The type code is forwarded untouched, so RegisteredActivity alone gives it meaning.
     */
    override fun startRegisteredActivity(type: Int) {
        RegisteredActivity.start(type)
    }

    override fun startBindPhoneActivity(type: String) {
        BindPhoneActivity.start(type)
    }

    override fun startSettingActivity() {
        SettingActivity.start()
    }

    override fun startEditPhoneActivity() {
        EditPhoneActivity.start()
    }

    /**
     * The status string reaches RealAuthActivity as given; nothing here checks or maps it.
     */
    override fun startAuthActivity(status: String) {
        RealAuthActivity.start(status)
    }

    /**
     * There is no native favourites screen. The collect page is shown as an H5 route, written
     * without a leading slash, the same shape NativeJump takes out of a URL fragment.
     */
    override fun startFavoritesActivity() {
        WebViewActivity.startH5("pages/userCenter/collect")
    }

    override fun startMineCommentActivity() {
        MineCommentActivity.start()
    }

    /**
     * This opens the H5 follow page rather than a native screen, so changing the route string
     * changes what the user sees.
     */
    override fun startMineLikeActivity() {
        WebViewActivity.startH5("pages/userCenter/follow")
    }

    override fun startMineSettingActivity() {
        MineSettingActivity.start()
    }

    override fun startEditPasswordActivity() {
        EditPasswordActivity.start()
    }

    override fun startFeedbackActivity() {
        FeedbackActivity.start()
    }

    override fun startVolunteerActivity() {
        VolunteerActivity.start()
    }

    /**
     * The same screen serves both modes: isEdit is passed through to choose between editing and
     * creating.
     */
    override fun startEditVolunteerActivity(isEdit: Boolean) {
        EditVolunteerActivity.start(isEdit)
    }

    override fun startTeamVolunteerActivity() {
        TeamVolunteerActivity.start()
    }

    override fun startEditTeamVolunteerActivity(isEdit: Boolean) {
        EditTeamVolunteerActivity.start(isEdit)
    }

    /**
     * The resource type is forwarded unchanged. NativeJump's audio route arrives here with
     * "AUDIO".
     */
    override fun startAudioDetailActivity(id: String, resType: String) {
        AudioDetailActivity.start(id, resType)
    }

    /**
     * The id may be null. It is passed on without a check, so CourseDetailActivity must cope with
     * a missing course.
     */
    override fun startCourseDetailActivity(courseId: String?) {
        CourseDetailActivity.start(courseId)
    }

    override fun startEditNicknameActivity() {
        EditNicknameActivity.start()
    }

    override fun startIndexVolunteerActivity() {
        IndexVolunteerActivity.start()
    }

    /**
     * This override and startSwitchChangeCityActivity start two different activities, so callers
     * must pick the one they mean.
     */
    override fun startSwitchCityActivity() {
        SwitchCityActivity.start()
    }

    override fun startSwitchChangeCityActivity() {
        //新版切换城市
        SwitchCityNewActivity.start()
    }

    override fun startSearchActivity() {
        SearchActivity.start()
    }

    override fun startCultureListActivity() {
        CultureListActivity.start()
    }

    override fun startCultureDetailActivity(cultureId: String?) {
        CultureDetailActivity.start(cultureId)
    }

    /**
     * The recording screen comes from the library_liteavsdk module rather than from an app module.
     */
    override fun startRecordShortVideo() {
        VideoRecordActivity.start()
    }

    /**
     * The Parcelable is forwarded as received, so its concrete type must be the one
     * VideoPublishActivity reads.
     */
    override fun startVideoPublishActivity(data: Parcelable) {
        VideoPublishActivity.start(data)
    }

    /**
     * The route hands on no list, so the play list opens empty at [index].
     */
    override fun startVideoPlayListActivity(index: Int, type: Int) {
        VideoPlayListActivity.start(index, ArrayList())
    }

    override fun startActivityReserveActivity() {
        ActivityReserveActivity.start()
    }

    /**
     * The nullable activity id goes straight through, and ReserveDetailActivity below takes the
     * same kind of id.
     */
    override fun startActivityDetailActivity(activityId: String?) {
        ActivityDetailActivity.start(activityId)
    }

    override fun startReserveDetailActivity(activityId: String?) {
        ReserveDetailActivity.start(activityId)
    }

    /**
     * Unlike startVenueDetailActivity, this requires a non-null venue id.
     */
    override fun startVenueMapActivity(venueId: String) {
        VenueMapActivity.start(venueId)
    }

    override fun startOnlineTrainActivity(courseId: String?) {
        OnlineTrainActivity.start(courseId)
    }

    /**
     * A null videoId is allowed here and reaches VisualDetailActivity unchanged.
     */
    override fun startVisualDetailActivity(videoId: String?) {
        VisualDetailActivity.start(videoId)
    }

    override fun startVisualSpaceActivity() {
        VisualSpaceActivity.start()
    }

    override fun startVideoListActivity(type: String) {
        VideoListActivity.start(type)
    }

    override fun startCourseListActivity() {
        CourseListActivity.start()
    }

    override fun startTeacherListActivity() {
        TeacherListActivity.start()
    }

    override fun startOnlineTrainListActivity() {
        OnlineTrainListActivity.start()
    }

    override fun startVenueNavListActivity() {
        VenueNavListActivity.start()
    }

    override fun startVenueDetailActivity(venueId: String?) {
        VenueDetailActivity.start(venueId)
    }

    /**
     * The full URL is loaded as given, whereas the startH5 calls in this class pass only a page
     * route.
     */
    override fun startWebViewActivity(url: String) {
        WebViewActivity.start(url)
    }

    /**
     * Both strings are handed on in order, so swapping type and resType changes what
     * WebViewNewActivity receives.
     */
    override fun startWebViewNewActivity(type:String,resType:String){
        WebViewNewActivity.start(type,resType)
    }

    override fun startMyShortVideoActivity() {
        MyShortVideoActivity.start()
    }

    /**
     * The last four overrides each open a fixed H5 route in WebViewActivity rather than a native
     * screen.
     */
    override fun startMineActivity() {
        WebViewActivity.startH5("pages/userCenter/activity")
    }

    override fun startMineVenue() {
        WebViewActivity.startH5("pages/userCenter/venue")
    }

    override fun startMineTrain() {
        WebViewActivity.startH5("pages/userCenter/train")
    }

    override fun startAVSpace() {
        WebViewActivity.startH5("pages/AVSpace/AVSpace")
    }
}
