/*
 * One course category: the id starts empty and the name may be null.
 */
package com.welberel.hlj.cloud.muke.domain

class CourseTypeBean {
    var channelClassifyId:String=""
    var channelClassifyName:String?=null
}
