/*
 * One recommended resource; MukeManager.recommendList returns a list of these. Every field,
 * including the counters, is a nullable String.
 */
package com.welberel.hlj.cloud.muke.domain

class RecommendBean {
    var resId:String?=null
    var resourcePath:String?=null
    var resName:String?=null
    var resType:String?=null
    var views:String?=null
    var teacherName:String?=null
    var chapterNum:String?=null
    //直播与回放
    var h5Link:String?=null
    var startTime:String?=null
    var liveState:String?=null//直播状态(END-结束,ING-讲座中,START-未开讲)
    var isExternal:String?=null//是否外链(1-是,0-否)
}
