/*
 * Lets a subclass build its receiver group lazily, while callers can already set values and
 * register listeners before the group exists. This works because the GroupValue is a separate
 * object created together with the config.
 */
package com.elritia.cc.play.config;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

/**
 * Builds a player's receiver group and keeps its group value. The group value exists from the
 * start; the group is built on first use, so a subclass's own fields are set by the time
 * onInitReceiverGroup and onReceiverGroupCreated run.
 */
public abstract class BaseReceiverGroupConfig {

    private final Context context;
    private final GroupValue groupValue = new GroupValue();
    /**
     * Null until the first getReceiverGroup call. destroy empties the group but keeps it, so a
     * later getReceiverGroup returns the same emptied group and does not build a new one.
     */
    private ReceiverGroup receiverGroup;

    public BaseReceiverGroupConfig(Context context) {
        this.context = context;
    }

    /**
     * Makes the group; it should share getGroupValue().
     */
    protected abstract ReceiverGroup onInitReceiverGroup(Context context);

    protected void onReceiverGroupCreated(Context context) {
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    public ReceiverGroup getReceiverGroup() {
        if (receiverGroup == null) {
            receiverGroup = onInitReceiverGroup(context);
            // Runs after the field is assigned, so this hook can call getReceiverGroup without
            // building a second group.
            onReceiverGroupCreated(context);
        }
        return receiverGroup;
    }

    public void updateGroupValue(String key, Object value) {
        groupValue.putObject(key, value);
    }

    public void removeReceiver(String key) {
        // Builds the group first if it does not exist yet, so removing a receiver on an unbuilt
        // config creates it.
        getReceiverGroup().removeReceiver(key);
    }

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        groupValue.registerOnGroupValueUpdateListener(listener);
    }

    /**
     * Removes every receiver, so each one unbinds.
     */
    public void destroy() {
        // When the group was never built, there is nothing to clear and no group is created.
        if (receiverGroup != null) {
            receiverGroup.clearReceivers();
        }
    }
}
