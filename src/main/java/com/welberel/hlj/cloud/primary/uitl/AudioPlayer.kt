/*
 * Wraps one MediaPlayer so audio loads off the main thread and reports to callbacks on the main
 * thread. prepare() resets the player and loads a URL in an IO coroutine. It then fires the
 * prepare callback, optionally starts playback, and polls progress every 700 ms while playing. The
 * on* setters store callbacks and return the player for chaining. release(), run on an observed
 * ON_DESTROY, clears the callbacks, cancels the loop and frees the player.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AudioPlayer : LifecycleObserver {

    /**
     * One player is reused across prepare() calls through reset().
     */
    val mPlayer = MediaPlayer()

    var mPrepare: (duration: Int) -> Unit = {}
    var mProgress: (current: Int, total: Int) -> Unit = { _, _ -> }
    var mRunning: (boolean: Boolean) -> Unit = {}
    private var mError: (exception: Exception) -> Unit = {}
    private var mFinish: () -> Unit = {}

    private var isRelease = false
    private var isPrepare = false
    private var mLoopJob: Job? = null

    private val mCompleteListener = MediaPlayer.OnCompletionListener {
        if (!isRelease) mFinish()
    }

    private val mErrorListener = MediaPlayer.OnErrorListener { _, what, extra ->
        if (!isRelease) mError(Exception("what:$what--extra:$extra"))
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener for it.
        true
    }

    private val mPrepareListener = MediaPlayer.OnPreparedListener {
        if (!isRelease) mPrepare(it.duration)
    }

    // Listeners are registered here, after they have been initialized
    init {
        mPlayer.run {
            setOnPreparedListener(mPrepareListener)
            setOnCompletionListener(mCompleteListener)
            setOnErrorListener(mErrorListener)
        }
    }

    fun prepare(url: String, start: Boolean = false) {
        // Cancelling the previous job stops its progress loop before the player is reset for a new
        // source.
        mLoopJob?.cancel()
        mLoopJob = GlobalScope.launch(Dispatchers.IO) {
            isPrepare = false
            // Callbacks are posted to Main because this coroutine runs on an IO thread.
            launch(Dispatchers.Main) { mRunning(false) }
            mPlayer.reset()
            try {
                mPlayer.setDataSource(url)
                // This call blocks until the source is ready, which is why it runs on
                // Dispatchers.IO.
                mPlayer.prepare()
            } catch (ex: Exception) {
                // isPrepare stays false, so start() keeps returning false.
                launch(Dispatchers.Main) { if (!isRelease) mError(ex) }
                return@launch
            }
            isPrepare = true
            // Both posts queue on Main in order, so start() and its mRunning(true) run before
            // mPrepare receives the duration.
            if (start) launch(Dispatchers.Main) { start() }
            launch(Dispatchers.Main) { mPrepare(mPlayer.duration) }
            // Report playback progress every 700 ms until the job is cancelled
            while (isActive) {
                if (mLoopJob?.isCancelled == true) break
                delay(700)
                // Nothing is reported while paused, but the loop keeps running until cancelled.
                if (isRunning()) {
                    launch(Dispatchers.Main) { mProgress(current(), total()) }
                }
            }
            mLoopJob = null
        }
    }

    fun isRunning() = mPlayer.isPlaying

    fun isPrepare() = isPrepare

    fun pause() {
        mPlayer.pause()
        mRunning(false)
    }

    fun start(): Boolean {
        if (!isPrepare) return false
        mPlayer.start()
        mRunning(true)
        return isPrepare
    }

    fun seekTo(msec: Int) {
        // Seeks are dropped unless playing, so forward() and backward() do nothing while paused.
        if (isRunning()) {
            mPlayer.seekTo(msec)
        }
    }

    fun forward(msec: Int) {
        // Example: at 5000 ms, forward(3000) asks seekTo for 8000; the target is not clamped here.
        seekTo(current() + msec)
    }

    fun backward(msec: Int) {
        seekTo(current() - msec)
    }

    fun current(): Int = mPlayer.currentPosition

    fun total(): Int = mPlayer.duration

    fun onPrepare(fn: (duration: Int) -> Unit): AudioPlayer {
        mPrepare = fn
        return this
    }

    fun onProgress(fn: (current: Int, total: Int) -> Unit): AudioPlayer {
        mProgress = fn
        return this
    }

    fun onRunning(fn: (Boolean) -> Unit): AudioPlayer {
        mRunning = fn
        return this
    }

    fun onError(fn: (Exception) -> Unit): AudioPlayer {
        mError = fn
        return this
    }

    fun onFinish(fn: () -> Unit): AudioPlayer {
        mFinish = fn
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // Set first so listener callbacks arriving during stop and release are dropped.
        isRelease = true
        unBind()
        mPlayer.stop()
        mPlayer.release()
    }

    private fun unBind() {
        mPrepare = {}
        mProgress = { _: Int, _: Int -> }
        mRunning = {}
        mError = {}
        mFinish = {}
        // The loop sees the cancellation at its next delay or isActive check.
        mLoopJob?.cancel()
    }
}
