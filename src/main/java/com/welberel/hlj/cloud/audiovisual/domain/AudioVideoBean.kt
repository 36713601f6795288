package com.welberel.hlj.cloud.audiovisual.domain

/**
 * All fields are nullable with null defaults, so an object with any field missing from the data
 * still builds and callers must null-check every field.
 */
class AudioVideoBean {
    var resId /*资源ID*/: String? = null
    var resName /*素材名称*/: String? = null
    var resourcePath  //连接地址
            : String? = null
    var isExternal //是否外网
            : String? = null
    var views /*浏览量*/: String? = null
    var h5Link /*外网链接*/: String? = null
    var resType /*文件类型*/: String? = null
}
