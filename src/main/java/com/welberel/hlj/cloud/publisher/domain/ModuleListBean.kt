/*
 * Five nullable lists, one per bean type, each null until set, so callers must null-check every
 * list before iterating.
 */
package com.welberel.hlj.cloud.publisher.domain

class ModuleListBean {
    var venueList : ArrayList<VenueReserveBean>? = null
    var activity : ArrayList<ActivityReserveBean>? = null
    var videoList : ArrayList<AudiovisualSpaceBean>? = null
    var courseList : ArrayList<MukeTrainingBean>? = null
    var liveList : ArrayList<CultureLiveBean>? = null
}
