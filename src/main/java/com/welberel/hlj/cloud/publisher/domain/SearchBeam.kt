/*
 * Eight mutable nullable String fields, all null until assigned; SearchListBean holds these in its
 * curPageData list.
 */
package com.welberel.hlj.cloud.publisher.domain

class SearchBeam {
    var resType : String? = null
    var h5Link : String? = null
    var resId : String? = null
    var views : String? = null
    var resName : String? = null
    var tagName : String? = null
    var resourcePath : String? = null
    var isExternal: String? = null
}
