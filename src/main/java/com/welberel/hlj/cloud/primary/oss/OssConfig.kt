/*
 * Fixed names for the storage bucket and the image, video and file type prefixes.
 */
package com.welberel.hlj.cloud.primary.oss

object OssConfig {
    const val BUCKET = "oss-heilongj-culture-cloud"
    const val TYPE_IMAGE = "image/"
    const val TYPE_VIDEO = "video/"
    const val TYPE_FILE = "file/"
}
