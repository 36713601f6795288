/*
 * Retrofit service of form-encoded POST endpoints for the course module: recommendations, play and
 * page-access statistics, classification and tag lists, paged teacher and course lists, course
 * detail, enrolment and study-time records. Each method only builds a Call that wraps its payload
 * in BaseDataBean, and the caller must execute or enqueue it. Most fields have Kotlin defaults,
 * and the userId default calls UserManger.userId() again on every request, so it follows the
 * current user. teacherList, courseList and classTeacher all post to getResourcePage and differ
 * only in the filters and resType they send.
 */
package com.welberel.hlj.cloud.muke

import com.welberel.hlj.cloud.muke.domain.ClassTeachListBean
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.CourseTypeBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.domain.TagBean
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.net.IService
import com.welberel.hlj.net.bean.BaseDataBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.ArrayList

interface MukeApi : IService {

    // 推荐课程
    @FormUrlEncoded
    @POST("culture/prov/resService/getResRecommendList")
    fun recommendList(
        @Field("resId") resId: String,
        @Field("showNum") showNum: String = "6",
        @Field("userId") userId: String = UserManger.userId()
    ) : Call<BaseDataBean<ArrayList<RecommendBean>>>



    // 增加某个资源的播放量
    @FormUrlEncoded
    @POST("culture/prov/statistics/addPlayNum")
    fun addPlayNum(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("resId") resId: String
    ) : Call<BaseDataBean<SearchListBean>>

    /**
     * Logs a page access. The query string in the path goes with every call alongside the form
     * fields. pageType, channelCode and resId have no defaults and come after defaulted
     * parameters, so callers pass them by name, for example resId = id. The same applies to resId
     * in addPlayNum. siteId reuses the literal from addPlayNum.
     */
    @FormUrlEncoded
    @POST("culture/prov/statistics/saveAccessPageLog?SwordControllerName=SaveAccessPageLogController")
    fun saveAccessPageLog(
        @Field("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("pageType") pageType: String,
        @Field("pageUrl") pageUrl: String = "1",
        @Field("channelCode") channelCode: String,
        @Field("source") source: String = "3",
        @Field("resId") resId: String
    ) : Call<BaseDataBean<SearchListBean>>


    // 课程分类
    @FormUrlEncoded
    @POST("culture/prov/classifyService/getChannelClassify")
    fun typeList(
        @Field("channelCode") channelCode: String
    ) : Call<BaseDataBean<ArrayList<CourseTypeBean>>>


    /**
     * Same single-field request shape as typeList, but it returns a list of TagBean for the given
     * channelCode.
     */
    @FormUrlEncoded
    @POST("culture/prov/ChannelTagListService/getChannelTag")
    fun tagList(
        @Field("channelCode") channelCode: String
    ) : Call<BaseDataBean<ArrayList<TagBean>>>


    /**
     * 教师列表
     * channelClassifyId: 栏目分类Id ,
     * sortType: 排序类型 ,
     * channelCode: 栏目Code ,
     * userId: 用户id ,
     * curPage: 第几页 ,
     * pageSize: 每页的条数 ,
     * resType: 资源类型
     */
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun teacherList(
        @Field("channelClassifyId") channelClassifyId: String,
        @Field("sortType") sortType: String,
        @Field("channelCode") channelCode: String = "CHANNEL_MOOCTRAIN",
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId(),
        @Field("curPage") curPage: Int = 1,
        @Field("pageSize") pageSize: String = "10",
        @Field("resType") resType: String = "TEACHER"
    ): Call<BaseDataBean<ClassTeachListBean>>



    //课程列表
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun courseList(
        @Field("channelClassifyId") channelClassifyId: String,
        @Field("queryTagName") queryTagName: String,
        @Field("queryResStatus") queryResStatus: String,
        @Field("sortType") sortType: String,
        @Field("curPage") curPage: Int = 1,
        @Field("channelCode") channelCode: String,
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("pageSize") pageSize: String = "10",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<ClassTeachListBean>>

    /**
     * 获取课程详情
     * resId: id ,
     * userId: 用户id
     */
    @FormUrlEncoded
    @POST("culture/prov/resourceDetailService/getResDetialByResId")
    fun courseDetail(
        @Field("resId") resId: String,
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<CourseDetailBean>>


    /**
     * 开始学习/继续学习
     */
    @FormUrlEncoded
    @POST("culture/prov/courseService/signUptoLearn")
    fun singUp(
        @Field("courseId") courseId: String,
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<FunBean>>


    /**
     * 学习时长
     * courseId	资源courseId
     * courseDetailId	资源courseDetailId
     * endTime	结束播放时长
     * studyRatio	视频完成比例
     */
    @FormUrlEncoded
    @POST("culture/prov/courseService/courseStudyRecord")
    fun studyRecord(
        @Field("courseId") courseId: String,
        @Field("courseDetailId") courseDetailId: String,
        @Field("endTime") endTime: Int,
        @Field("studyRatio") studyRatio: Double,
        @Field("pubType") pubType: String = "app",
        @Field("source") source: String = "APP",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<FunBean>>


    //默认热门教师列表
    @FormUrlEncoded
    @POST("culture/prov/resourcePageService/getResourcePage")
    fun classTeacher(
        @Field("resType") resType: String,
        @Field("channelCode") channelCode: String = "CHANNEL_MOOCTRAIN",
        @Field("pubType") pubType: String = "app",
        @Field("pageSize") pageSize: String = "4",
        @Field("curPage") curPage: String = "1",
        @Field("userId") userId: String = UserManger.userId()
    ): Call<BaseDataBean<ClassTeachListBean>>
}
