/*
 * One category from activityType; its channelClassifyId feeds activityList's filter.
 */
package com.welberel.hlj.cloud.activity.domain

class ActivityTypeBean {

        // 分类名称
        var channelClassifyName: String? = null

        // 分类id
        var channelClassifyId: String = ""

}
