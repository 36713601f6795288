/*
 * Recommended audio entry; with Gson, resourcePath is filled from the h5ResourcePath key, and only
 * introduction has a default.
 */
package com.welberel.hlj.cloud.audiovisual.domain

import com.google.gson.annotations.SerializedName

class AudioRecommendBean(
    val introduction: String? = null
, val isExternal         // 是否外链
: String, val resId: String?
, val resName // 名称
: String, val resType: String?
, @field:SerializedName("h5ResourcePath") val resourcePath  //连接地址
: String, val views: String?)
