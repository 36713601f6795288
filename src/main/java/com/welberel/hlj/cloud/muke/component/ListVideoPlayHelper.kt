/*
 * Prepares a ListVideoPlayProxy2 over a portrait and a landscape container and registers itself
 * for the proxy's callbacks. The toggle, next and completion handlers take no action.
 */
package com.welberel.hlj.cloud.muke.component

import android.widget.FrameLayout
import com.welberel.hlj.bridge.base.BridgeActivity
import com.welberel.hlj.cloud.muke.component.play.ListVideoPlayProxy2
import com.welberel.hlj.cloud.muke.domain.ChapterBean
import java.util.ArrayList

class ListVideoPlayHelper(
    private val mContext: BridgeActivity,
    private val mContainer: FrameLayout,
    private val mLandscapeContainer: FrameLayout
) : ListVideoPlayProxy2.OnVideoPlayerCallback {
    private var list: ArrayList<ChapterBean>? = null
    private var size = 0
    private var isLandSpace = false
    /**
     * The proxy is lazy, but init reads it, so it is created during construction.
     */
    private val videoProxyDelegate = lazy { ListVideoPlayProxy2(mContext, mContainer, mLandscapeContainer) }
    private val videoPlayProxy by videoProxyDelegate

    var oldPlayPosition = 0
    var currentPlayPosition = 0


    init {
        videoPlayProxy.setOnVideoPlayerCallback(this)
    }


    override fun onToggleScreen() {
    }

    override fun onClickNext() {
    }

    override fun onCompleteGoOnNext() {
    }
}
