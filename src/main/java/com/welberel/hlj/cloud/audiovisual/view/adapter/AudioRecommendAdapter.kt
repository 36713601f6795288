/*
 * Gives the paged recommend adapter a lambda that fills each cell from a bean.
 */
package com.welberel.hlj.cloud.audiovisual.view.adapter

import android.content.Context
import com.welberel.hlj.cloud.audiovisual.component.AudioDetailRecommend
import com.welberel.hlj.cloud.audiovisual.domain.AudioRecommendBean

/**
 * Recommended audios, [pageCount] to a page: AudioDetailRecommend's page adapter filled with
 * poster, name and listens.
 */
class AudioRecommendAdapter(context: Context, list: ArrayList<AudioRecommendBean>, pageCount: Int) :
    AudioDetailRecommend.RvPageAdapter<AudioRecommendBean>(list, pageCount, { bean, view ->
        view.image(bean.resourcePath)
        view.name(bean.resName)
        /**
         * views is text; a missing or non-numeric value shows as 0 listens.
         */
        view.listen(bean.views?.toIntOrNull() ?: 0)
    })
