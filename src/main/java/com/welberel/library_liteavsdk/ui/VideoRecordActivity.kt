/*
 * onCreate checks the camera permission and calls record(), which launches the capture intent. The
 * capture callback receives the result and passes a clip Uri to publish(). publish() runs save()
 * on the IO dispatcher and then opens the publish screen through Jumper. save() names both files
 * from one millisecond timestamp, so the video and its cover share a base name. Every route ends
 * in finish(): a refused permission, no capture app, a cancelled capture, and a failed or
 * successful save.
 */
package com.welberel.library_liteavsdk.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.welberel.hlj.bridge.permission.PermissionUtils
import com.welberel.hlj.bridge.scheme.Jumper
import com.welberel.hlj.bridge.scheme.TaskUtils
import com.welberel.library_liteavsdk.basic.UGCKitResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Records a short video with the device's camera (the system video-capture screen), keeps the clip
 * and a cover image in the app's cache and hands both to the publish screen.
 */
class VideoRecordActivity : AppCompatActivity() {

    companion object {
        fun start() {
            TaskUtils.start(Intent(), VideoRecordActivity::class.java)
        }
    }

    /**
     * This is a property initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires. A non-OK result or a missing Uri closes the screen.
     */
    private val capture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // Without EXTRA_OUTPUT the camera saves the clip where videos go and answers its Uri.
        val uri = result.data?.data
        if (result.resultCode == RESULT_OK && uri != null) {
            lifecycleScope.launch { publish(uri) }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen is still waiting for the camera's answer.
        if (savedInstanceState != null) return
        // When the permission is already granted, recording starts at once. Otherwise the boolean
        // passed to PermissionUtils' callback chooses between record and finish.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            record()
        } else {
            PermissionUtils.with(this).permission(Manifest.permission.CAMERA).callback {
                if (it) record() else finish()
            }.request()
        }
    }

    private fun record() {
        try {
            capture.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
        } catch (e: ActivityNotFoundException) {
            // No app handles ACTION_VIDEO_CAPTURE, so a toast is shown and the screen closes
            // instead of staying empty.
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private suspend fun publish(uri: Uri) {
        // runCatching turns any exception from save, such as a null stream or an IO error, into
        // null, and null selects the failure toast below.
        val result = withContext(Dispatchers.IO) { runCatching { save(uri) }.getOrNull() }
        if (result != null) {
            Jumper.startVideoPublishActivity(result)
        } else {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show()
        }
        // Runs in both outcomes, after the jump has been asked for.
        finish()
    }

    private fun save(uri: Uri): UGCKitResult {
        // externalCacheDir is null when external storage is unavailable, and then the internal
        // cache is used.
        val dir = externalCacheDir ?: cacheDir
        // With a timestamp of 123 the files are record_123.mp4 and record_123.jpg in the same
        // directory.
        val name = "record_${System.currentTimeMillis()}"
        val video = File(dir, "$name.mp4")
        // The !! throws when the resolver returns no stream, and publish's runCatching catches
        // that. Otherwise the bytes are copied unchanged into the .mp4.
        contentResolver.openInputStream(uri)!!.use { input -> video.outputStream().use { input.copyTo(it) } }
        // The first frame is the cover; a plain one when the clip gives none.
        val frame = frameOf(video) ?: Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        val cover = File(dir, "$name.jpg")
        cover.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return UGCKitResult().apply {
            outputPath = video.absolutePath
            coverPath = cover.absolutePath
        }
    }

    private fun frameOf(video: File): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(video.absolutePath)
            // frameAtTime may return null. A RuntimeException from setDataSource or from decoding
            // also gives null, and the caller then uses its fallback bitmap.
            retriever.frameAtTime
        } catch (e: RuntimeException) {
            null
        } finally {
            // Release runs on every path, including both null ones.
            retriever.release()
        }
    }
}
