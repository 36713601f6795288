/*
 * ImageView extensions that forward to ImageLoad.displayImage with plain, circle, single-radius or
 * per-corner rounding.
 */
package com.welberel.hlj.cloud.primary.base

import android.widget.ImageView
import com.welberel.hlj.cloud.primary.pic.ImageLoad

fun ImageView.load(url: String?) = ImageLoad.displayImage(this, url)

fun ImageView.loadCircle(url: String?) = ImageLoad.displayImage(this, url, isCircle = true)

/**
 * Loads the picture with all corners rounded by [radius] px.
 */
fun ImageView.loadFillet(url: String?, radius: Int) = ImageLoad.displayImage(this, url, round = radius)

/**
 * Loads the picture with each corner rounded by its own radius in px.
 */
fun ImageView.loadRoundedCorners(
    url: String?, topLeft: Int = 0, topRight: Int = 0, bottomRight: Int = 0, bottomLeft: Int = 0
) = ImageLoad.displayImage(
    this, url, topLeft = topLeft.toFloat(), topRight = topRight.toFloat(),
    bottomRight = bottomRight.toFloat(), bottomLeft = bottomLeft.toFloat()
)

/**
 * The same per-corner rounding for a drawable resource id instead of a URL. Each radius left at 0
 * stays square, so giving only topLeft and topRight rounds just the top.
 */
fun ImageView.loadRoundedCorners(
    res: Int, topLeft: Int = 0, topRight: Int = 0, bottomRight: Int = 0, bottomLeft: Int = 0
) = ImageLoad.displayImage(
    this, res, topLeft = topLeft.toFloat(), topRight = topRight.toFloat(),
    bottomRight = bottomRight.toFloat(), bottomLeft = bottomLeft.toFloat()
)
