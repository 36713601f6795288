/*
 * Holds the cityList reply's cities under curPageData, which may be null.
 */
package com.welberel.hlj.cloud.activity.domain

import com.welberel.hlj.cloud.publisher.domain.CityBean
import java.util.ArrayList

class CityListBean {
        var curPageData: ArrayList<CityBean>? = null
}
