/*
 * Holds playback until the user chooses to continue. On bind, it finds its button, listens for the
 * is_continue_learn group value and asks the player to pause. Each later update of that key stores
 * the flag and pauses again. A tap sends receiver event 221 and hides the cover when the flag is
 * true; otherwise it shows a toast.
 */
package com.elritia.cc.play.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elritia.cc.play.R;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;

public class LearnCover extends BaseCover implements View.OnClickListener {

    /**
     * Stays false until the group publishes is_continue_learn, so taps before that only show the
     * toast.
     */
    private boolean isLearn = false;

    private LinearLayout layoutContinue;
    private TextView tvContinue;
    private IReceiverGroup.OnGroupValueUpdateListener onGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"is_continue_learn"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if ("is_continue_learn".equals(key)) {
                // The value must be a Boolean; a null or other type fails this cast at runtime.
                isLearn = (boolean) value;
                // Pausing on every update keeps playback stopped until the button is tapped again.
                requestPause(null);
            }
        }
    };

    public LearnCover(Context context) {
        super(context);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();

        layoutContinue = (LinearLayout) findViewById(R.id.layout_continue_learn);
        tvContinue = (TextView) findViewById(R.id.tv_continue_learn);
        tvContinue.setOnClickListener(this);

        getGroupValue().registerOnGroupValueUpdateListener(onGroupValueUpdateListener);

        // Pauses as soon as the cover is attached, before the user has chosen to continue.
        requestPause(null);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Removes the listener added at bind, so a detached cover no longer reacts to group
        // updates.
        getGroupValue().unregisterOnGroupValueUpdateListener(onGroupValueUpdateListener);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_learn_cover, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }


    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        return levelHigh(0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_continue_learn) {
            if (isLearn) {
                togglePlayState();
                // Passing false sets the cover to GONE once playback has been requested.
                handleStatus(false);
            } else {
                Toast.makeText(getContext(), "请报名学习", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void togglePlayState() {
        //播放
        notifyReceiverEvent(221, null);
    }

    private void handleStatus(boolean showPlay) {
        setCoverVisibility(showPlay ? View.VISIBLE : View.GONE);
    }
}
