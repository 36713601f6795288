/*
 * Wraps one page of ClassTeacherBean items; curPageData may be null.
 */
package com.welberel.hlj.cloud.muke.domain

class ClassTeachListBean {
    var curPageData:ArrayList<ClassTeacherBean>?=null//列表数据
}
