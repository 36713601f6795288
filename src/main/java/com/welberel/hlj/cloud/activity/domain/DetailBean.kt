/*
 * Activity detail payload read from ActivityDetailBean.entity. Counts, flags, organisations, times
 * and contact data are mostly kept as nullable strings.
 */
package com.welberel.hlj.cloud.activity.domain

class DetailBean {
        var resName: String? = null
        /**
         * Both coordinates are nullable, so check each for null before placing the activity on a
         * map.
         */
        var longitude: Double? = null
        var latitude: Double? = null

        //分享次数
        var shares: String? = null

        //点赞次数
        var likes: String? = null

        //收藏次数
        var collects: String? = null

        //浏览次数
        var views: String? = null

        //是否收藏
        var isCollect: String? = null

        // 是否点赞
        var isPraise: String? = null
        /**
         * Unlike most fields here, resId and resType start as empty strings rather than null.
         */
        var resId: String = ""

        // 地址
        var address: String? = null
        var introduction: String? = null

        // 开始时间
        var startTime: String? = null

        // 结束时间
        var endTime: String? = null

        // 承办组织
        var hostOrgs: String? = null

        // 协办组织
        var helpOrgs: String? = null

        // 活动内容
        var resContent: String? = null

        // 组织
        var todoOrgs: String? = null

        // 对应的图片URL
        var resourcePath: String? = null

        var imgSrc: String? = null

        // 联系方式
        var phone: String? = null

        // 是否可以预约
        var bookable: String? = null

        // 资源类型
        var resType: String = ""

}
