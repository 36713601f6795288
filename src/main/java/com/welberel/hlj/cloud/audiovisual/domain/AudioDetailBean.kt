/*
 * Carries the full detail of one audio item: name, counts, introduction, content, duration, path
 * and the like and collect flags.
 */
package com.welberel.hlj.cloud.audiovisual.domain

/**
 * Counts are nullable strings; collects, likes, isPraise and isCollect are var, so only these can
 * be reassigned after construction.
 */
class AudioDetailBean(val resName: String?
                      ,
                      val views                  // 播放量
: String?
                      ,
                      var collects               // 收藏数
: String?
                      ,
                      val shares                 // 分享数
: String?
                      ,
                      var likes                  // 点赞数
: String?, val introduction: String            // 视频简介
, val sourceUrl: String?            // 来源
                      ,
                      var isPraise: String //是否点赞
                      ,
                      var isCollect: String //是否收藏
                      ,
                      val resType: String
                      ,
                      val resContent: String            // 视频内容信息
, val duration                 // 播放时长
: String, val resourcePath                  // 连接地址
: String
                      , val resId: String?
        )
