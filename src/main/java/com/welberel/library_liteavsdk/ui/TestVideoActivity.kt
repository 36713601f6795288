/*
 * Builds a test launcher screen entirely in code: a scrollable vertical column of five buttons,
 * each opening one video-related activity. onCreate sets the view tree from getLayout, each button
 * comes from getButton, and each click builds its Intent through the generic getIntent before
 * calling startActivity. The editing button also passes a video file path as an extra.
 */
package com.welberel.library_liteavsdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.welberel.library_liteavsdk.ui.editor.VideoEditorActivity
import com.welberel.library_liteavsdk.ui.editor.VideoEffectActivity
import kotlin.reflect.KClass

class TestVideoActivity : Activity() {
    companion object {
        /**
         * Entry point that opens this screen from any Context; the Intent carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TestVideoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
    }

    private fun getLayout() : ScrollView {
        // Read once when the layout is built, so every click of the editing button reuses the same
        // storage root.
        val sdCardPath = Environment.getExternalStorageDirectory().absolutePath
        // Captured because inside the nested apply blocks this refers to the view being
        // configured, not the activity.
        val context : Context = this
        return ScrollView(context).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(getButton(context).apply {
                    text = "视频录制"
                    setOnClickListener {
                        startActivity(getIntent(this@TestVideoActivity, VideoRecordActivity::class))
                    }
                })
                addView(getButton(context).apply {
                    text = "视频编辑"
                    setOnClickListener {
                        // Resolves to txcache/123.mp4 under the external storage root.
                        val videoPath = "$sdCardPath/txcache/123.mp4"
                        startActivity(getIntent(this@TestVideoActivity, VideoEditorActivity::class).apply {
                            // The receiving activity must look up this exact string key to get the
                            // path.
                            putExtra("key_video_editer_path", videoPath)
                        })
                    }
                })
                addView(getButton(context).apply {
                    text = "编辑效果"
                    setOnClickListener {
                        startActivity(getIntent(this@TestVideoActivity, VideoEffectActivity::class))
                    }
                })
                addView(getButton(context).apply {
                    text = "发布视频"
                    setOnClickListener {
                        startActivity(getIntent(this@TestVideoActivity, VideoPublishActivity::class))
                    }
                })
                addView(getButton(context).apply {
                    text = "视频压缩"
                    setOnClickListener {
                        startActivity(getIntent(this@TestVideoActivity, VideoCompressActivity::class))
                    }
                })
            })
        }
    }

    /**
     * Converts the Kotlin class reference to the Java Class that the Intent constructor takes; the
     * type bound accepts only Activity subclasses.
     */
    private fun<T : Activity> getIntent(context: TestVideoActivity, clazz: KClass<T>) : Intent {
        return Intent(context, clazz.java)
    }

    private fun getIntent(context: Context, clazz: KClass<Activity>) {
        startActivity(Intent(context, clazz.java))
    }

    /**
     * Returns an unstyled Button; getLayout sets its text and click listener.
     */
    private fun getButton(context: Context) : Button {
        return Button(context)
    }
}
