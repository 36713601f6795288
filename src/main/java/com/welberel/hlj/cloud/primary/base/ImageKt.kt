/*
 * Plain-function form of loadFillet, with the image view as the first argument.
 */
package com.welberel.hlj.cloud.primary.base

import android.widget.ImageView

fun loadFillet(imageView: ImageView, url: String?, radius: Int) = imageView.loadFillet(url, radius)
