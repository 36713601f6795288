/*
 * Gives the standard GSY player a center-cropped ImageView as its thumbnail and fills that view
 * with Glide.
 */
package com.welberel.hlj.cloud.shortvideo.view.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The feed's player: the standard player with a cover image over it until the video plays.
 */
class SampleVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        // The player shows this view as its thumbnail, so loading into cover changes what is seen
        // before playback.
        setThumbImageView(cover)
    }

    /**
     * Shows the image at [url] as the cover, [res] while it loads or when it can't be had.
     */
    fun loadCoverImage(url: String, @DrawableRes res: Int) {
        // Uses the application context, so the request is not tied to an activity's lifecycle; one
        // resource serves as both placeholder and error image.
        Glide.with(context.applicationContext).load(url).placeholder(res).error(res).into(cover)
    }
}
