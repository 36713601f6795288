/*
 * Keeps a reference to the activity most recently created or resumed, so code holding this
 * callback can reach the activity in front. The reference is dropped when that same activity is
 * destroyed, so it may be null.
 */
package com.welberel.hlj.bridge.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the activities so that the one in front can start the next screen.
 */
class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    var lastActivity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        lastActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        lastActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check means destroying an older activity leaves a newer tracked one in
        // place.
        if (lastActivity === activity) lastActivity = null
    }
}
