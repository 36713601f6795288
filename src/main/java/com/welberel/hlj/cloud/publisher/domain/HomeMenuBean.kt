/*
 * Immutable pair of an optional Drawable and a required label, fixed at construction.
 */
package com.welberel.hlj.cloud.publisher.domain

import android.graphics.drawable.Drawable

class HomeMenuBean(image: Drawable?, textStr: String) { val image = image
    val textStr = textStr
}
