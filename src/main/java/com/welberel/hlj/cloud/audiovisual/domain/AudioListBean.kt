/*
 * Immutable audio list entry; collects and views are Int and no field is nullable.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class AudioListBean(
    val resName: String,
    val collects   // 收藏数
            : Int,
    val views  // 播放量
            : Int,
    val duration   // 播放时长
            : String, val resourcePath
            : String, val sourceUrl
            : String     // 来源
)
