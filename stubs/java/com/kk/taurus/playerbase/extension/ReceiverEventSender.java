/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.extension;

/**
 * Hands an event producer's data to every receiver of the player's group
 * (BaseReceiver.onProducerData).
 */
public interface ReceiverEventSender {

    void sendBoolean(String key, boolean value);
}
