/*
 * Builds and returns a new MukeFragment on each call, holding no state.
 */
package com.welberel.hlj.cloud.muke.view

import com.welberel.hlj.cloud.muke.view.fragment.MukeFragment

object MukeViewGenerator {
    fun generatorMukeFragment(): MukeFragment = MukeFragment()
}
