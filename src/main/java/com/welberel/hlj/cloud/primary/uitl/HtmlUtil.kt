/*
 * Wraps a fragment in a UTF-8 page sized to the device width with zoom off, so text wraps and
 * images and videos shrink to fit; null content gives an empty body.
 */
package com.welberel.hlj.cloud.primary.uitl

/**
 * Puts a rich-text fragment into a page that fits the screen.
 */
object HtmlUtil {

    fun getHtml(content: String?): String =
        "<html><head><meta charset=\"utf-8\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\"/>" +
                "<style>body{margin:0;padding:0;word-wrap:break-word;color:#333333;font-size:15px;line-height:1.6}" +
                "img,video{max-width:100%;height:auto}</style></head><body>" +
                (content ?: "") + "</body></html>"
}
