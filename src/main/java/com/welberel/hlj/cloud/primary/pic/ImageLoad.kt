/*
 * Loads images into an ImageView with Glide, using one drawable as both the placeholder and the
 * error image. Each overload builds a fresh RequestOptions, adds a corner or circle transform, and
 * then loads a URL or a resource id through the view's own context. The first overload picks a
 * single radius or a circle crop, and the other two give each corner its own radius.
 */
package com.welberel.hlj.cloud.primary.pic

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welberel.hlj.cloud.R

object ImageLoad {

    fun displayImage(imageView: ImageView, url: String?, isCircle: Boolean = false, round: Int = 0, placeholder: Int = R.drawable.ic_banner_default) {
        val options = RequestOptions().error(placeholder).placeholder(placeholder)
        // A radius wins over the circle flag: round = 8 with isCircle = true gives rounded
        // corners, not a circle. With round 0 and isCircle false, no transform is added.
        if (round > 0) {
            options.transform(RoundedCorners(round))
        } else if (isCircle) {
            options.transform(CircleCrop())
        }
        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }

    fun displayImage(imageView: ImageView, url: String?, placeholder: Int = R.drawable.ic_banner_default,topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) {
        val options = RequestOptions().error(placeholder).placeholder(placeholder)
        // The transform is always applied, so the four default radii of 0 leave the corners
        // square.
        options.transform(GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft))
        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }

    fun displayImage(imageView: ImageView, id: Int, placeholder: Int = R.drawable.ic_banner_default,topLeft: Float = 0f, topRight: Float = 0f, bottomRight: Float = 0f, bottomLeft: Float = 0f) {
        val options = RequestOptions().error(placeholder).placeholder(placeholder)
        options.transform(GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft))
        // Same as the URL overload above, but it loads a drawable resource id.
        Glide.with(imageView.context).load(id).apply(options).into(imageView)
    }
}
