/*
 * Three nullable lists of ActivityNewBean, BookNewBean and JpxBean, all null until set.
 */
package com.welberel.hlj.cloud.publisher.domain

class ModuleNewListBean {
    var activityList : ArrayList<ActivityNewBean>? = null
    var bookList : ArrayList<BookNewBean>? = null
    var trainList : ArrayList<JpxBean>? = null
}
