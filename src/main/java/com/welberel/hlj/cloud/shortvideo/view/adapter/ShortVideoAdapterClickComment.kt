package com.welberel.hlj.cloud.shortvideo.view.adapter

import com.welberel.hlj.cloud.shortvideo.domain.ShortVideoBean

/**
 * Default comment handler that does nothing, so clicks before a listener is set are ignored.
 */
internal object ShortVideoAdapterClickComment : (Int, ShortVideoBean?) -> Unit {
    override fun invoke(pos: Int, bean: ShortVideoBean?) {
        // No action until a listener is set
    }
}
