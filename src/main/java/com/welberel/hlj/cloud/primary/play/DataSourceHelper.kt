/*
 * Builds playback data-source beans from video beans, and builds cache keys from a video id and a
 * prevue type.
 */
package com.welberel.hlj.cloud.primary.play

import com.elritia.cc.play.bean.VideoDataBean

object DataSourceHelper {

    fun getDataSource(item: VideoDataBean): VideoDataBean {
        // The new bean carries videoId as its string key and as its data, plus the title and the
        // tag.
        val dataSourceBean = VideoDataBean(item.videoId.toString(), 1, item.title)
        dataSourceBean.data = item.videoId
        dataSourceBean.setTag(item.tag)
        return dataSourceBean
    }

    @JvmStatic
    fun generateKey(videoId: String,prevueType: String): String = videoId + prevueType

}
