/*
 * Describes one recommended item in a class list, with teacher details, counters and link fields.
 * Every field is a nullable String, so counts such as views or likes must be parsed before any
 * arithmetic.
 */
package com.welberel.hlj.cloud.muke.domain

/**
 * 课程班-推荐
 */
class ClassTeacherBean {
    var resId:String?=null
    var resName:String?=null
    var startTime:String?=null
    var teacherName:String?=null
    var teacherDesc:String?=null
    var resourcePath:String?=null
    var views:String?=null
    var bookNum:String?=null//预定量,预定数
    var fansNum:String?=null//粉丝量,粉丝数
    var chapterNum:String?=null//视频数
    var likes:String?=null//点赞量,点赞数
    var isAttenion:String?=null//是否关注
    var pubTime:String?=null

    var h5Link:String?=null
    var isExternal:String?=null//是否外链(1-是,0-否)
    var resType:String?=null
}
