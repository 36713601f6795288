/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receivers by key, in the order they were added, and the GroupValue they share. Adding a
 * receiver under a key that is taken replaces the old one.
 */
public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, BaseReceiver> receivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> changeListeners = new ArrayList<>();
    private final GroupValue groupValue;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue != null ? groupValue : new GroupValue();
    }

    /**
     * Binds the receiver to this group, lets the attached player take it in, and then calls
     * its onReceiverBind, so a receiver can already reach the player from there.
     */
    @Override
    public void addReceiver(String key, BaseReceiver receiver) {
        removeReceiver(key);
        receiver.bindGroup(this);
        receivers.put(key, receiver);
        for (OnReceiverGroupChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onReceiverAdd(key, receiver);
        }
        receiver.onReceiverBind();
    }

    @Override
    public void removeReceiver(String key) {
        BaseReceiver receiver = receivers.remove(key);
        if (receiver == null) {
            return;
        }
        for (OnReceiverGroupChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onReceiverRemove(key, receiver);
        }
        receiver.onReceiverUnBind();
        receiver.bindGroup(null);
    }

    @Override
    public void clearReceivers() {
        for (String key : new ArrayList<>(receivers.keySet())) {
            removeReceiver(key);
        }
    }

    @Override
    public List<BaseReceiver> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    @Override
    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListeners.remove(listener);
    }
}
