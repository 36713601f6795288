/*
 * Holds one page of activityList results under curPageData, which may be null.
 */
package com.welberel.hlj.cloud.activity.domain

import java.util.ArrayList

class ActivityListBean {
        var curPageData: ArrayList<ActivityBean>? = null
}
