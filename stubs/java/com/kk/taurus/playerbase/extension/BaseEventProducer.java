/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.extension;

/**
 * A source of outside events (system state and the like) added to a player's container with
 * SuperContainer.addEventProducer. It starts listening in onAdded, stops in onRemoved, and
 * passes what it sees to the receivers through getSender.
 */
public abstract class BaseEventProducer {

    private ReceiverEventSender sender;

    public void attachSender(ReceiverEventSender sender) {
        this.sender = sender;
    }

    protected ReceiverEventSender getSender() {
        return sender;
    }

    public abstract void onAdded();

    public abstract void onRemoved();
}
