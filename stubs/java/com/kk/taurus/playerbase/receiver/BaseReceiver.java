/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.InterEvent;

/**
 * A member of a ReceiverGroup. It gets the player's events and errors, the events of the other
 * receivers and the data of event producers; it sends its own events up to the player with
 * notifyReceiverEvent, and asks the player to pause, resume, seek or retry through the
 * InterEvent codes.
 */
public abstract class BaseReceiver {

    private final Context context;
    private IReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter playerStateGetter;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * Data sent by an event producer of the player's container.
     */
    public void onProducerData(String key, Object data) {
    }

    public void bindGroup(IReceiverGroup group) {
        this.group = group;
    }

    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    public void bindPlayerStateGetter(PlayerStateGetter getter) {
        playerStateGetter = getter;
    }

    protected Context getContext() {
        return context;
    }

    protected GroupValue getGroupValue() {
        return group == null ? null : group.getGroupValue();
    }

    protected PlayerStateGetter getPlayerStateGetter() {
        return playerStateGetter;
    }

    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) {
            receiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    protected void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    /**
     * The target position in milliseconds is under EventKey.INT_DATA.
     */
    protected void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    /**
     * The position to play again from, in milliseconds, is under EventKey.INT_DATA.
     */
    protected void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }
}
