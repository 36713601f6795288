/*
 * One page of live items from liveList; curPageData may be null.
 */
package com.welberel.cloud.culture.domain

class LiveListBean {
    var curPageData: ArrayList<CultureLiveBean>? = null
}
