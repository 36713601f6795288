/*
 * Holds the counts returned by UserApi.queryCount: activity, venue and course totals arrive as
 * strings under the *Size keys and default to "0".
 */
package com.welberel.hlj.cloud.user.domain

import com.google.gson.annotations.SerializedName

data class MineInfoBean(
    var name: String = "",
    var avatar: String = "",
    var mobile: String = "",
    /**
     * 各种数量
     */
    @SerializedName("activitySize")
    var activity: String = "0",

    @SerializedName("venueSize")
    var venue: String = "0",

    @SerializedName("courseSize")
    var train: String = "0",

    var userType: String = "",
    /**
     * 志愿者类型
     */
    var volunteerType: String = "",
    /**
     * 是否登陆  true 登陆
     */
    var isLogin: Boolean = false

)
