/*
 * Singleton that queries the short-video feed for the current user, logs page accesses and
 * publishes a new video. Queries and logging go through the base class's request. Publish instead
 * awaits the Retrofit call itself after an OSS upload, so its two steps must run in that order,
 * with the upload address feeding the publish call.
 */
package com.welberel.hlj.cloud.shortvideo.manager

import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.publisher.domain.SearchListBean
import com.welberel.hlj.cloud.shortvideo.api.ShortVideoApi
import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

import java.io.File
import java.io.IOException

import retrofit2.await

object ShortVideoService : BaseManager() {

    private val api by lazy { getService<ShortVideoApi>() }
    private val oss = OssService

    suspend fun queryList(page: Int, size: Int): ExtData<PagedBean<ShortVideoBean>, FailureBean> {
        // Sort "0", channel, publish type and site are fixed; only the user, page and size vary.
        return request(
            api.queryList(
                userId = UserManger.userId(),
                page = page,
                size = size,
                sort = "0",
                code = "CHANNEL_SHORTVIDEO",
                type = "app",
                siteId = "436c636ace5241218f8f5f0eb27cac64"
            )
        )
    }

    suspend fun saveAccessPageLog(
        pageType: String,
        channelCode: String,
        resId: String
    ): ExtData<SearchListBean, FailureBean> {
        return request(
            api.saveAccessPageLog(
                pageType = pageType,
                channelCode = channelCode,
                resId = resId
            )
        )
    }

    // Uploads the video first, then publishes it with the uploaded file's address
    suspend fun publish(
        file: File,
        tag: String,
        title: String,
        desc: String
    ): ExtData<Boolean, FailureBean> {
        return try {
            // A null address from the upload becomes an IOException, which the catch below turns
            // into the failure result, so the publish call is skipped.
            val filePath = oss.upVideo(file.name, file.absolutePath)
                ?: throw IOException("视频上传失败！")
            val model =
                api.publish(
                    introduction = desc,
                    resName = title,
                    rawSource = filePath,
                    duration = "0",
                    tagId = tag,
                ).await().handleModel()
            // A response that arrives but carries a code other than "200", for example "500",
            // still gives Left(false) rather than a failure.
            ExtData.Left(model.code == "200")
        } catch (e: Exception) {
            // Any exception, whether from the upload, the network await or handleModel, collapses
            // into an empty FailureBean, so the cause is not passed on.
            ExtData.Right(FailureBean())
        }
    }
}
