/*
 * Holds the error and success callbacks for one photo request; start records the mode and launches
 * PhotoActivity with this object's hashCode, which PhotoActivity looks up in Photo, where
 * Photo.with registered it. Both callbacks do nothing by default, so set them before calling
 * start.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.io.File

class PhotoOptions(val activity: FragmentActivity) {

    private var error: (Exception) -> Unit = {}
    private var success: (File) -> Unit = {}

    fun setError(e: Exception) {
        error(e)
    }

    fun setSuccess(image: File) {
        success(image)
    }

    var type: PhotoType = PhotoType.CAMERA

    fun onError(fn: (Exception) -> Unit): PhotoOptions {
        error = fn
        return this
    }

    fun onSuccess(fn: (File) -> Unit): PhotoOptions {
        success = fn
        return this
    }

    fun start(type: PhotoType): PhotoOptions {
        this.type = type
        val intent = Intent(activity, PhotoActivity::class.java)
        intent.putExtra("hashCode", hashCode())
        activity.startActivity(intent)
        return this
    }
}
