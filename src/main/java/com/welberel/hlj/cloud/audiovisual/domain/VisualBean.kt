package com.welberel.hlj.cloud.audiovisual.domain

import java.util.ArrayList

class VisualBean() {
    /**
     * resId and resType start as empty strings, not null. Counts and flags are nullable strings
     * that need parsing before use.
     */
    var resId: String = "" //资源id
    var resName: String? = null  //名称
    var resType: String = ""
    var introduction /*描述*/: String? = null
    var rawSource /*来源*/: String? = null
    var resContent/*文章内容*/: String? = null
    var pubTime /*发布时间*/: String? = null
    var views /*浏览量*/: String? = null
    var collects /*收藏数*/: String? = null
    var likes /*点赞数*/: String? = null
    var resourcePath   // 连接地址
            : String? = null
    /**
     * Null when the data has no list, which is distinct from an empty list.
     */
    var videoList: ArrayList<VideoBean>? = null
    var duration  /*视频时长*/: String? = null
    var isPraise: String? = null //是否点赞
    var isCollect: String? = null//是否收藏
    var shares: String? = null //分享数
}
