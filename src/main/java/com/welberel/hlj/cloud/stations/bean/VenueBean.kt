package com.welberel.hlj.cloud.stations.bean

/**
 * 站馆信息
 */
class VenueBean {

    /**
     * Nullable, so a missing flag is distinct from false. The h5Link and thumbnail comments state
     * that blank values hide their views.
     */
    var isAttention: Boolean? = null//true是 false 否
    var siteName: String? = null//站馆名称
    var h5Link: String? = null//h5Link 全景vr链接，空或者为“”不显示
    var siteThumbnailPath: String? = null//网站缩略图 为空则默认隐藏
    var venueCount: Int? = null//虚拟体验馆数量
    var activityCount: Int? = null//活动统计
    var resourceCount: Int? = null//资源库数量
    var richtextCount: Int? = null//富文本数量
    var courseCount: Int? = null//慕课信息章节数量
}
