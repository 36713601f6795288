/*
 * Builds a new StationsFragment on each call, so callers never share an instance.
 */
package com.welberel.hlj.cloud.stations.view

import com.welberel.hlj.cloud.stations.view.fragment.StationsFragment

object StationsViewGenerator {

    fun generatorStationsFragment(): StationsFragment {
        return StationsFragment()
    }

}
