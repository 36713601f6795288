/*
 * Drives a banner of image strings. Each page is a plain ImageView built in code with no layout
 * inflation. It fills the banner and stretches its image with FIT_XY. onBindView passes the page's
 * string and the ic_banner_default drawable to ImageLoad.displayImage.
 */
package com.welberel.hlj.cloud.publisher.view.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welberel.hlj.cloud.R
import com.welberel.hlj.cloud.primary.pic.ImageLoad
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(list: ArrayList<String>) :
    BannerAdapter<String, HomeBannerAdapter.BannerViewHolder>(list) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // A null parent gives ImageView a null context.
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY scales the image to exactly the view's width and height, without keeping its
        // aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
        holder?.let {
            // A null holder skips loading. A null data string is passed to ImageLoad unchanged.
            ImageLoad.displayImage(holder.imageView, data, R.drawable.ic_banner_default)
        }
    }

    /**
     * Keeps the page's ImageView so that onBindView can pass it to ImageLoad.
     */
    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view
        }
    }
}
