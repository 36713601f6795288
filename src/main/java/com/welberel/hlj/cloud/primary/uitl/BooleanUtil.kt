/*
 * Two helpers: a loose string-to-boolean check, and a share panel built from a title, link, text
 * and optional image, then shown over the given context.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.content.Context
import android.graphics.BitmapFactory

import cn.sharesdk.onekeyshare.OnekeyShare

import com.welberel.hlj.bridge.util.getString
import com.welberel.hlj.cloud.R

/**
 * True for any non-empty value other than "0", so "false" or "no" also give true, and null gives
 * false.
 */
fun String?.getBoolean() = this != null && this.isNotEmpty() && this != "0"

/**
 * 分享
 * imgSrc 若为空时，默认logo
 */
fun onWebShareDetail(context: Context, title: String?, imgSrc: String?, content: String?, url: String?) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.setTitle(title)
        oks.setTitleUrl(url)
        if(imgSrc.isNullOrEmpty()){
            oks.setImageData(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        }else {
            oks.setImageUrl("${imgSrc}?x-oss-process=image/resize,w_100")
        }
        oks.setText(content)
        oks.setUrl(url)
        oks.setSite(R.string.app_name.getString())
        oks.setSiteUrl(url)
        oks.show(context)
}
