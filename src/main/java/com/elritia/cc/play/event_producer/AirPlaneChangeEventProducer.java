/*
 * A BroadcastReceiver for airplane-mode changes is registered while the producer is added and
 * unregistered when it is removed. Each broadcast is forwarded through the producer's sender as a
 * boolean. The registered flag keeps the add and remove calls matched.
 */
package com.elritia.cc.play.event_producer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.kk.taurus.playerbase.extension.BaseEventProducer;

/**
 * Tells the player's receivers when airplane mode goes on or off, under KEY_AIRPLANE_MODE_ON.
 */
public class AirPlaneChangeEventProducer extends BaseEventProducer {

    public static final String KEY_AIRPLANE_MODE_ON = "airplane_mode_on";

    private final Context context;
    private boolean registered;

    /**
     * A missing "state" extra is read as false. Broadcasts that arrive before a sender is set are
     * dropped.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getSender() != null) {
                getSender().sendBoolean(KEY_AIRPLANE_MODE_ON, intent.getBooleanExtra("state", false));
            }
        }
    };

    public AirPlaneChangeEventProducer(Context context) {
        // The application context is used, so the registration is not tied to the context that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onAdded() {
        // Guards against a second registration. Together with the check in onRemoved, it avoids
        // unregistering a receiver that is not registered, which throws.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            registered = true;
        }
    }

    @Override
    public void onRemoved() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
