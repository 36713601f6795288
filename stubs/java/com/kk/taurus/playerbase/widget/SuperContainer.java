/*
 * Small replacement of PlayerBase (com.kk.taurus.playerbase) for this app, playing through
 * android.media.MediaPlayer. Written from the app's callers; only what the app uses.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.extension.BaseEventProducer;
import com.kk.taurus.playerbase.extension.ReceiverEventSender;
import com.kk.taurus.playerbase.player.AVPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.BaseReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of a player: a render surface for the video, fitted into the container with its
 * aspect ratio kept, and above it the views of the covers of the receiver group, stacked by
 * cover level. It hands player and error events to every receiver, a receiver's event to the
 * other receivers and then to its owner, event producers' data to the receivers, and the touches
 * that no cover's view consumed to the receivers that are OnTouchGestureListeners.
 */
public class SuperContainer extends FrameLayout {

    private final FrameLayout renderContainer;
    private final FrameLayout coverContainer;
    private final List<BaseCover> covers = new ArrayList<>();
    private final List<BaseEventProducer> producers = new ArrayList<>();

    private AVPlayer player;
    private RenderView renderView;
    private IReceiverGroup receiverGroup;
    private OnReceiverEventListener onReceiverEventListener;

    private final PlayerStateGetter stateGetter = new PlayerStateGetter() {
        @Override
        public int getState() {
            return player == null ? AVPlayer.STATE_IDLE : player.getState();
        }

        @Override
        public int getCurrentPosition() {
            return player == null ? 0 : player.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return player == null ? 0 : player.getDuration();
        }
    };

    private final IReceiverGroup.OnReceiverGroupChangeListener groupChangeListener =
            new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdd(String key, BaseReceiver receiver) {
                    attachReceiver(receiver);
                }

                @Override
                public void onReceiverRemove(String key, BaseReceiver receiver) {
                    detachReceiver(receiver);
                }
            };

    private final ReceiverEventSender producerSender = new ReceiverEventSender() {
        @Override
        public void sendBoolean(String key, boolean value) {
            if (receiverGroup == null) {
                return;
            }
            for (BaseReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onProducerData(key, value);
            }
        }
    };

    private final GestureDetector gestureDetector;

    public SuperContainer(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnTouchGestureListener listener : gestureListeners()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
        renderContainer = new FrameLayout(context);
        coverContainer = new FrameLayout(context);
        addView(renderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(AVPlayer player) {
        this.player = player;
    }

    /**
     * Puts a new render surface in place of the old one; the player draws on it once its
     * surface exists.
     */
    public void updateRender() {
        int videoWidth = 0;
        int videoHeight = 0;
        if (renderView != null) {
            videoWidth = renderView.videoWidth;
            videoHeight = renderView.videoHeight;
            renderContainer.removeView(renderView);
        }
        final RenderView view = new RenderView(getContext());
        view.setVideoSize(videoWidth, videoHeight);
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null && renderView == view) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null && renderView == view) {
                    player.setDisplay(null);
                }
            }
        });
        renderView = view;
        renderContainer.addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setReceiverGroup(IReceiverGroup group) {
        if (receiverGroup == group) {
            return;
        }
        if (receiverGroup != null) {
            receiverGroup.removeOnReceiverGroupChangeListener(groupChangeListener);
            for (BaseReceiver receiver : receiverGroup.getReceivers()) {
                detachReceiver(receiver);
            }
        }
        receiverGroup = group;
        if (group != null) {
            group.addOnReceiverGroupChangeListener(groupChangeListener);
            for (BaseReceiver receiver : group.getReceivers()) {
                attachReceiver(receiver);
            }
        }
    }

    public IReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        onReceiverEventListener = listener;
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE && renderView != null) {
            renderView.setVideoSize(bundle.getInt(EventKey.INT_ARG1), bundle.getInt(EventKey.INT_ARG2));
        }
        if (receiverGroup == null) {
            return;
        }
        for (BaseReceiver receiver : receiverGroup.getReceivers()) {
            receiver.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        if (receiverGroup == null) {
            return;
        }
        for (BaseReceiver receiver : receiverGroup.getReceivers()) {
            receiver.onErrorEvent(eventCode, bundle);
        }
    }

    public void addEventProducer(BaseEventProducer producer) {
        if (producers.contains(producer)) {
            return;
        }
        producers.add(producer);
        producer.attachSender(producerSender);
        producer.onAdded();
    }

    /**
     * Stops the event producers and lets go of the receiver group.
     */
    public void destroy() {
        for (BaseEventProducer producer : producers) {
            producer.onRemoved();
            producer.attachSender(null);
        }
        producers.clear();
        setReceiverGroup(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnTouchGestureListener listener : gestureListeners()) {
                listener.onEndGesture();
            }
        }
        return handled;
    }

    private List<OnTouchGestureListener> gestureListeners() {
        List<OnTouchGestureListener> listeners = new ArrayList<>();
        if (receiverGroup != null) {
            for (BaseReceiver receiver : receiverGroup.getReceivers()) {
                if (receiver instanceof OnTouchGestureListener) {
                    listeners.add((OnTouchGestureListener) receiver);
                }
            }
        }
        return listeners;
    }

    private void attachReceiver(final BaseReceiver receiver) {
        receiver.bindPlayerStateGetter(stateGetter);
        receiver.bindReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                dispatchReceiverEvent(receiver, eventCode, bundle);
            }
        });
        if (receiver instanceof BaseCover) {
            addCover((BaseCover) receiver);
        }
    }

    private void detachReceiver(BaseReceiver receiver) {
        receiver.bindPlayerStateGetter(null);
        receiver.bindReceiverEventListener(null);
        if (receiver instanceof BaseCover && covers.remove(receiver)) {
            coverContainer.removeView(((BaseCover) receiver).getView());
        }
    }

    private void addCover(BaseCover cover) {
        View view = cover.getView();
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        int index = 0;
        // The stub stacks every cover view in one FrameLayout and orders them by the full level
        // value. A cover is inserted after all covers whose level is less than or equal to its
        // own, so covers with equal levels keep the order they were added in. PlayerBase's default
        // cover strategy instead keeps a separate container for each of the low, medium and high
        // levels.
        while (index < covers.size() && covers.get(index).getCoverLevel() <= cover.getCoverLevel()) {
            index++;
        }
        covers.add(index, cover);
        coverContainer.addView(view, index,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void dispatchReceiverEvent(BaseReceiver sender, int eventCode, Bundle bundle) {
        if (receiverGroup != null) {
            for (BaseReceiver receiver : receiverGroup.getReceivers()) {
                if (receiver != sender) {
                    receiver.onReceiverEvent(eventCode, bundle);
                }
            }
        }
        if (onReceiverEventListener != null) {
            onReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * A SurfaceView that measures itself to the largest size with the video's aspect ratio
     * that fits the space it is given.
     */
    private static class RenderView extends SurfaceView {

        private int videoWidth;
        private int videoHeight;

        RenderView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                // The stub has one aspect mode only: the video is fitted inside the given space.
                // PlayerBase renders also offer other aspect ratio choices. For example, a
                // 1920x1080 video in a 1000x1000 space gives 1920*1000 > 1000*1080, so the height
                // becomes 1000*1080/1920 = 562 and the width stays 1000.
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = height * videoWidth / videoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
