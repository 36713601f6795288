/*
 * Turns one scroll gesture into one of three adjustments. The mode is fixed on the first scroll
 * event and kept until the gesture ends. Every update is computed from the value at the start of
 * the gesture plus the total movement as a fraction of the view size. Volume and brightness apply
 * at once, but the seek is only sent from finishSwipe. The static formatTime is shared with the
 * controller cover.
 */
package com.elritia.cc.play.cover;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritia.cc.play.R;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.Locale;

/**
 * Swipe gestures over the video: sideways seeks (on release), up and down on the right half
 * sets the volume and on the left half the screen brightness. The value shows in a box in the
 * middle while the finger moves.
 */
public class PlayerGestureCover extends BaseCover implements OnTouchGestureListener {

    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;
    // A swipe across the whole width moves at most this far in the video.
    private static final int SEEK_RANGE_MS = 180000;

    private View layoutGestureBox;
    private TextView tvGestureInfo;
    private AudioManager audioManager;

    /**
     * Chosen once per gesture in onSwipe and reset both in onDown and in finishSwipe.
     */
    private int mode = MODE_NONE;
    private int seekStart;
    /**
     * Stays -1 until a seek position is computed. finishSwipe sends a seek only when this is not
     * -1.
     */
    private int seekTarget = -1;
    private int duration;
    private int volumeStart;
    private float brightnessStart;

    public PlayerGestureCover(Context context) {
        super(context);
    }

    @Override
    protected View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_player_gesture_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        layoutGestureBox = findViewById(R.id.layout_gesture_box);
        tvGestureInfo = (TextView) findViewById(R.id.tv_gesture_info);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDown(MotionEvent event) {
        // Clears the mode, so the next swipe picks its direction afresh even if the previous
        // gesture never ended.
        mode = MODE_NONE;
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null) {
            // dy is inverted so that moving up gives a positive value, which raises volume or
            // brightness.
            onSwipe(e1.getX(), e2.getX() - e1.getX(), e1.getY() - e2.getY());
        }
    }

    @Override
    public void onEndGesture() {
        finishSwipe();
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
    }

    /**
     * @param downX where the finger went down
     * @param dx    distance moved to the right since then
     * @param dy    distance moved up since then
     */
    private void onSwipe(float downX, float dx, float dy) {
        int width = getView().getWidth();
        int height = getView().getHeight();
        // Before layout the view has no size, and dividing by zero would give infinite fractions.
        if (width == 0 || height == 0) {
            return;
        }
        if (mode == MODE_NONE) {
            // When dx and dy are equal in size, the swipe counts as vertical.
            if (Math.abs(dx) > Math.abs(dy)) {
                startSeek();
            } else if (downX < width / 2f) {
                startBrightness();
            } else {
                startVolume();
            }
        }
        if (mode == MODE_SEEK) {
            updateSeek(dx / width);
        } else if (mode == MODE_VOLUME) {
            updateVolume(dy / height);
        } else if (mode == MODE_BRIGHTNESS) {
            updateBrightness(dy / height);
        }
    }

    private void startSeek() {
        mode = MODE_SEEK;
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // Without a state getter, the seek starts at 0 and the duration is 0, so updateSeek does
        // nothing.
        seekStart = stateGetter == null ? 0 : stateGetter.getCurrentPosition();
        duration = stateGetter == null ? 0 : stateGetter.getDuration();
        seekTarget = -1;
    }

    private void updateSeek(float fraction) {
        // With no known duration, seekTarget stays -1 and the release sends nothing.
        if (duration <= 0) {
            return;
        }
        // Example: seekStart 30000 and duration 600000 cap the range at 180000, so half the width
        // (0.5) gives 120000. A 60000 video moves only 30000 for the same swipe.
        int target = seekStart + (int) (fraction * Math.min(duration, SEEK_RANGE_MS));
        // Clamped to the range from 0 to the duration, so swiping past either end stops there.
        seekTarget = Math.max(0, Math.min(target, duration));
        showInfo(formatTime(seekTarget) + " / " + formatTime(duration));
    }

    private void startVolume() {
        mode = MODE_VOLUME;
        volumeStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void updateVolume(float fraction) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return;
        }
        // Example: max 15, start 5 and a swipe up 0.4 of the height give round(6), so the volume
        // is 11 and the text shows 73%.
        int volume = Math.max(0, Math.min(volumeStart + Math.round(fraction * max), max));
        // Flags 0, so the system volume panel does not appear over the video.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        showInfo("音量 " + volume * 100 / max + "%");
    }

    private void startBrightness() {
        mode = MODE_BRIGHTNESS;
        // The mode is still set, so the gesture stays on brightness, but updateBrightness returns
        // without doing anything.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            // The window follows the system setting (0 to 255).
            brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        brightnessStart = brightness;
    }

    private void updateBrightness(float fraction) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        // Example: start 0.5 and a swipe up 0.3 of the height give 0.8, shown as 80%. The value is
        // clamped between 0.01 and 1.
        float brightness = Math.max(0.01f, Math.min(brightnessStart + fraction, 1f));
        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        ((Activity) getContext()).getWindow().setAttributes(attributes);
        showInfo("亮度 " + Math.round(brightness * 100) + "%");
    }

    private void finishSwipe() {
        // A seek gesture on an unknown duration leaves seekTarget at -1, so no request is sent.
        if (mode == MODE_SEEK && seekTarget >= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(EventKey.INT_DATA, seekTarget);
            requestSeek(bundle);
        }
        mode = MODE_NONE;
        seekTarget = -1;
        layoutGestureBox.setVisibility(View.GONE);
    }

    private void showInfo(String text) {
        tvGestureInfo.setText(text);
        layoutGestureBox.setVisibility(View.VISIBLE);
    }

    /**
     * Minutes do not roll over into hours: 3725000 ms is 3725 s and gives "62:05".
     */
    static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
