/*
 * Two nullable lists, one of NewsBean and one of BannerBean, both null until set.
 */
package com.welberel.hlj.cloud.publisher.domain

class BannerListBean {
    var recommendList: ArrayList<NewsBean>? = null
    var homeRecommendList: ArrayList<BannerBean>? = null
}
