/*
 * Mutable video item with a no-argument constructor; resId and resType start empty, other fields
 * null.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class VideoBean() {
    var resId: String  = ""         //资源id
     var resName /*素材名称*/: String? = null
     var resType: String  = ""       // 资源类别
     var rawSource  /*来源*/: String? = null
     var duration  /*视频时长*/: String? = null
     var liveState:String? = null
}
