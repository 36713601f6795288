/*
 * Holds one page of AudioVideoBean items in curPageData, null until set.
 */
package com.welberel.hlj.cloud.audiovisual.domain

import java.util.ArrayList

class VisualSpaceBean {
    var curPageData: ArrayList<AudioVideoBean>? = null
}
