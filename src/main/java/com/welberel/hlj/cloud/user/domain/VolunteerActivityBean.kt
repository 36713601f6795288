/*
 * Nullable string fields for one volunteer activity entry, including bookactivitystatus and
 * serviceTime.
 */
package com.welberel.hlj.cloud.user.domain

class VolunteerActivityBean(val activityId: String?, val resourcePath: String?, val serviceTime: String?, val resName: String?, val resType:String?, val resId:String?, val bookactivitystatus:String?) {
}
