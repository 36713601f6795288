package com.welberel.hlj.cloud.shortvideo.domain

import java.io.Serializable

/**
 * Serializable so the bean can be passed inside Intent or Bundle extras.
 */
class ShortVideoBean(
    val nickname: String?,//用户昵称
    val rawSource: String,//短视频原视频
    val lowSource: String,//原视频低码率视频
    val highSource: String,//原视频高码率视频
    val avatar: String,//用户头像
    var collects: Int,//收藏数量
    val comments: Int,//评论数量
    val shares: Int,//转发数量
    var isCollect: String,//是否已收藏
    val introduction: String,//资源简介
    val resId: String?,//资源id
    val audioName: String?,//音频名称
    val pubTime: String?,//发布时间
    val resName: String?,//资源名称
    val processStatus: String?,//资源转码操作流程状态
    val resType: String?//资源类型
) : Serializable
