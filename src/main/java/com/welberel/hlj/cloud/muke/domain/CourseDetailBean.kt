/*
 * Carries the detail of one course: flags tied to the current user, paper ids for before and after
 * study, text content, counters, teacher details and the course's entries in resDetial.
 */
package com.welberel.hlj.cloud.muke.domain

class CourseDetailBean {
    /**
     * These flags are Strings such as "1" or "0", not booleans, so checks on them compare text.
     */
    var isSignUp:String?=null//是否报名(1-是,0-否)
    var isPraise:String?=null//是否点赞(1-是,0-否)
    var isCollect:String?=null//是否收藏
    var isAttenion:String?=null//是否关注(1-是,0-否)
    var paper1Id:String?=null//学习前试卷id
    var paper2Id:String?=null//学习后试卷id
    var resourcePath:String?=null
    var introduction:String?=null//介绍
    var resContent:String?=null//课程内容
    var resName:String?=null
    var teacherName:String?=null
    var views:String?=null//浏览量
    var likes:String?=null//点赞量
    var collects:String?=null//收藏量
    var shares:String?=null//分享量


    var bookState:String?=null//预约按钮显示状态(1-显示,0-隐藏)

    var pubTime:String?=null
    var teacherDesc:String?=null
    var teacherImg:String?=null
    var teacherId:String?=null
    var resDetial:ArrayList<ChapterBean>?=null

    /**
     * Unlike the nullable fields above, resId and resType are never null and start as empty
     * strings.
     */
    var resId:String=""
    var resType:String=""

}
