/*
 * Stand-in for the MobTech SDK entry (com.mob.MobSDK) of ShareSDK, which no registry serves.
 * It keeps whether the app initialised it and granted the privacy policy. Only the members the
 * app calls.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static boolean policyGranted;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        // The callback is ignored here; MobSDK reports the submission's outcome to it.
        policyGranted = granted;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
