/*
 * Holds a nullable count as text and a nullable SearchBeam list, both null initially.
 */
package com.welberel.hlj.cloud.publisher.domain

class SearchListBean {
    var allDataCount : String? = null
    var curPageData : ArrayList<SearchBeam>? = null
}
