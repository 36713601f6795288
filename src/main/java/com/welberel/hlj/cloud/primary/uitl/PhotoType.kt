/*
 * Lists the two photo sources, each carrying an integer code.
 */
package com.welberel.hlj.cloud.primary.uitl

enum class PhotoType(val code: Int) {
    ALBUM(0),
    CAMERA(1)
}
