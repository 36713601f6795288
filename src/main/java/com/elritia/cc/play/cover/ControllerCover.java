/*
 * Drives the controls from two inputs: player events, which update the progress and the play
 * button's label, and group-value keys, which switch the optional parts on or off. User actions go
 * out as pause, resume and seek requests, or as receiver events for the owning player to handle.
 * The visibility of the three areas is always recomputed together by updateBars from shown,
 * topEnable and needBottomProgress. onReceiverBind must find the views before any of these updates
 * run.
 */
package com.elritia.cc.play.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elritia.cc.play.R;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

/**
 * The player's controls. A tap on the video shows or hides them ("is_controller_show"). The
 * bottom bar plays and pauses (a pause the user chose is kept in "is_user_pause"), shows the
 * position and the duration with a seek bar, asks for the next item (210, where
 * "is_need_play_next") and toggles full screen (212); the top bar, where "controller_top_enable",
 * goes back (209). While they are hidden, a thin line shows the progress where
 * "need_bottom_progress_bar".
 */
public class ControllerCover extends BaseCover implements OnTouchGestureListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final int EVENT_BACK = 209;
    private static final int EVENT_NEXT = 210;
    private static final int EVENT_TOGGLE_SCREEN = 212;

    private View layoutTop;
    private View layoutBottom;
    private TextView tvPlay;
    private TextView tvPosition;
    private TextView tvDuration;
    private SeekBar seekBar;
    private ProgressBar bottomProgress;

    /**
     * The controls start visible. onReceiverBind applies this value and publishes it once the
     * views exist.
     */
    private boolean shown = true;
    private boolean topEnable;
    private boolean needBottomProgress;
    /**
     * True while the user drags the seek bar. During the drag, timer updates leave the bar and the
     * position text alone, so the thumb does not jump back under the finger.
     */
    private boolean seeking;

    /**
     * filterKeys limits which keys reach onValueUpdate, so the final else branch can only be the
     * is_need_play_next key.
     */
    private final IReceiverGroup.OnGroupValueUpdateListener onGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"controller_top_enable", "is_need_play_next", "need_bottom_progress_bar"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            // Any value that is not Boolean.TRUE counts as off, including null and the string
            // "true".
            boolean on = Boolean.TRUE.equals(value);
            if ("controller_top_enable".equals(key)) {
                topEnable = on;
            } else if ("need_bottom_progress_bar".equals(key)) {
                needBottomProgress = on;
            } else {
                findViewById(R.id.tv_controller_next).setVisibility(on ? View.VISIBLE : View.GONE);
            }
            // Recomputed after every key, because topEnable and needBottomProgress each feed into
            // the visibility of the bars.
            updateBars();
        }
    };

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        layoutTop = findViewById(R.id.layout_controller_top);
        layoutBottom = findViewById(R.id.layout_controller_bottom);
        tvPlay = (TextView) findViewById(R.id.tv_controller_play);
        tvPosition = (TextView) findViewById(R.id.tv_controller_position);
        tvDuration = (TextView) findViewById(R.id.tv_controller_duration);
        seekBar = (SeekBar) findViewById(R.id.sb_controller_progress);
        bottomProgress = (ProgressBar) findViewById(R.id.pb_controller_bottom);
        // All four ids must exist in the layout, or findViewById returns null and
        // setOnClickListener throws.
        for (int id : new int[]{R.id.tv_controller_back, R.id.tv_controller_play, R.id.tv_controller_next, R.id.tv_controller_full}) {
            findViewById(id).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        getGroupValue().registerOnGroupValueUpdateListener(onGroupValueUpdateListener);
        // Runs after every view is found, because setShown touches the layouts and the progress
        // bar.
        setShown(shown);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Without this, the group value would keep calling a listener whose cover is no longer
        // bound.
        getGroupValue().unregisterOnGroupValueUpdateListener(onGroupValueUpdateListener);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                // INT_ARG1 is read as the position and INT_ARG2 as the duration, both in
                // milliseconds.
                showProgress(bundle.getInt(EventKey.INT_ARG1), bundle.getInt(EventKey.INT_ARG2));
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                tvPlay.setText("暂停");
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                // a new source starts at 0 and waits to be played
                showProgress(0, 0);
            // Reached both directly and by falling through from a new data source, so a fresh
            // source also shows the play label.
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                tvPlay.setText("播放");
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public int getCoverLevel() {
        // Above the gesture cover, beneath the loading, error and learn covers.
        return levelLow(1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_controller_play) {
            // started: pause; any other state: play
            boolean pause = getPlayerStateGetter() != null && getPlayerStateGetter().getState() == 3;
            // Written before the request is sent, so receivers reacting to the pause already see
            // whether the user chose it.
            getGroupValue().putBoolean("is_user_pause", pause);
            if (pause) {
                requestPause(null);
            } else {
                requestResume(null);
            }
        } else if (id == R.id.tv_controller_back) {
            // The cover does not act on these clicks itself; the player that owns the group
            // handles the event codes.
            notifyReceiverEvent(EVENT_BACK, null);
        } else if (id == R.id.tv_controller_next) {
            notifyReceiverEvent(EVENT_NEXT, null);
        } else if (id == R.id.tv_controller_full) {
            notifyReceiverEvent(EVENT_TOGGLE_SCREEN, null);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        // A tap flips between the full controls and, where enabled, the thin progress line.
        setShown(!shown);
    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // While dragging, only the text follows the finger. The seek itself waits for the
            // release.
            tvPosition.setText(PlayerGestureCover.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        seeking = false;
        Bundle bundle = new Bundle();
        // The bar's max is the duration, so its progress is already a position in milliseconds.
        bundle.putInt(EventKey.INT_DATA, bar.getProgress());
        requestSeek(bundle);
    }

    private void setShown(boolean show) {
        shown = show;
        updateBars();
        // Published after the bars are updated, so listeners see a value that matches what is on
        // screen.
        getGroupValue().putBoolean("is_controller_show", show);
    }

    /**
     * Example: with shown false and needBottomProgress true, both bars are gone and the thin line
     * shows. With shown true and topEnable false, only the bottom bar shows.
     */
    private void updateBars() {
        layoutTop.setVisibility(shown && topEnable ? View.VISIBLE : View.GONE);
        layoutBottom.setVisibility(shown ? View.VISIBLE : View.GONE);
        bottomProgress.setVisibility(!shown && needBottomProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * The thin line and the duration always update. Example: position 65000 and duration 180000
     * give "01:05" and "03:00".
     */
    private void showProgress(int position, int duration) {
        bottomProgress.setMax(duration);
        bottomProgress.setProgress(position);
        tvDuration.setText(PlayerGestureCover.formatTime(duration));
        if (!seeking) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            tvPosition.setText(PlayerGestureCover.formatTime(position));
        }
    }
}
