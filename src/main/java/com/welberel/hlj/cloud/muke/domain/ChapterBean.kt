/*
 * Holds one entry of a course detail's resDetial list; resId and resType default to empty strings,
 * the other fields may be null.
 */
package com.welberel.hlj.cloud.muke.domain

class ChapterBean {
    var resId:String=""
    var resType:String=""
    var courseDetailId:String?=null
    var resName:String?=null
    var playUrl:String?=null

    var endTime:String?=null
    var startTime:String?=null
    var liveState:String?=null//直播状态(END-结束,ING-讲座中,START-未开讲)
    var duration:String?=null//时长
    var studyendtime:String?=null//上次学习的结束时间
}
