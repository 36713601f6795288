package com.welberel.hlj.cloud.primary.uitl

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Runs as an invisible activity that takes a photo with the camera or picks an image, then reports
 * the resulting File through the PhotoOptions that Photo holds under the intent's hashCode extra.
 * onCreate chooses the mode and either starts the camera or picker at once or first requests
 * permissions; onRequestPermissionsResult resumes from there, and onActivityResult turns the
 * returned result into a File. Every failure goes through setError, which calls the error callback
 * and finishes. onDestroy drops the entry from Photo, so the options can only be found while this
 * activity exists.
 */
class PhotoActivity : Activity() {

    /**
     * REQUEST_PHOTO serves both the picker intent and the storage permission request;
     * REQUEST_IMAGE_CAPTURE serves both the camera intent and the camera permission request.
     */
    private val REQUEST_PHOTO = 1
    private var REQUEST_IMAGE_CAPTURE = 0

    /**
     * Read lazily because the intent is only available once the activity has been created; it is 0
     * when the extra is missing.
     */
    private val hashCode by lazy {
        intent.getIntExtra("hashCode", 0)
    }

    /**
     * Looked up in onCreate and cleared in onDestroy; while it is null, every success and error
     * report is skipped.
     */
    private var options: PhotoOptions? = null
    /**
     * Target file for the camera's output, saved in onSaveInstanceState so a recreated activity
     * can still report it when the camera returns.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
        // Shrink the window to nothing so this helper activity stays invisible
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes?.apply {
            width = 0
            height = 0
            x = 0
            y = 0
            window.attributes = this
        }
        options =  Photo.get(hashCode)
        // With no registered options the mode falls back to the camera.
        val mode = if (options == null) PhotoType.CAMERA else options!!.type
        // A saved hashCode means the activity is being recreated, so no new request is started and
        // the pending result arrives through onActivityResult.
        val hashCode = savedInstanceState?.getInt("hashCode")
        val file = savedInstanceState?.getString("image_file")
        if (file != null) {
            cameraFile = File(file)
        }
        if (hashCode == null) {
            // The album needs only storage permission, while the camera needs camera and storage
            // permission. An album request without storage permission falls through to the last
            // branch.
            if (mode == PhotoType.ALBUM && isStorage()) {
                startAlbum()
            } else if (mode == PhotoType.CAMERA && isCamera() && isStorage()) {
                startCamera()
            } else if (mode == PhotoType.CAMERA) {
                requestCamera()
            } else {
                requestAlbum()
            }
            println("PhotoActivity.onCreate")
        } else {
            println("PhotoActivity.onCreate:activity状态恢复启动")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        println("PhotoActivity.onSaveInstanceState")
        outState.putInt("hashCode", hashCode)
        if (cameraFile != null) {
            outState.putString("image_file", cameraFile!!.absolutePath)
        }
    }

    private fun isCamera() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED

    private fun requestCamera() {
        // Runtime permission requests exist from API 23; on older versions a missing permission
        // cannot be requested, so it is reported as an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_IMAGE_CAPTURE
            )
        } else {
            setError("无相机权限")
        }
    }

    private fun createCameraFile(): File {
        // Files are named JPEG_ plus a yyyyMMdd_HHmmss stamp, and createTempFile adds a random
        // part, so two shots in the same second still get different files. From API 24 the file
        // goes to the app cache and is shared through FileProvider; earlier it goes to the public
        // Pictures folder and is shared as a file Uri.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return File.createTempFile("JPEG_${timeStamp}", ".jpg", cacheDir)
        }
        return File.createTempFile(
            "JPEG_${timeStamp}",
            ".jpg",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        )
    }

    @Suppress("DEPRECATION")
    private fun startCamera() {
        cameraFile = createCameraFile()
        // From API 24, passing a file Uri to another app throws FileUriExposedException, so a
        // content Uri from FileProvider is used; this authority must match the provider's
        // configured authority.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.welberel.hlj.cloud", cameraFile!!)
        } else {
            Uri.fromFile(cameraFile)
        }
        println("uri:$uri")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val componentName = intent.resolveActivity(packageManager)
        val isCamera = if (componentName == null) null else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
            true
        }
        // isCamera is null when no app can handle ACTION_IMAGE_CAPTURE.
        if (isCamera != true) {
            setError("相机开启失败！")
        }
        println("cameraFile:${cameraFile?.absolutePath}")
    }

    private fun isStorage() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

    private fun startAlbum() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_PHOTO)
    }

    private fun requestAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PHOTO
            )
        } else {
            setError("无Sdcard 读取权限")
        }
    }

    /**
     * Reports the failure to the caller's options, if any, and closes the activity.
     */
    private fun setError(message: String) {
        options?.setError(Exception(message))
        finish()
    }

    /**
     * The camera writes straight into cameraFile through EXTRA_OUTPUT, so nothing is read from the
     * result intent.
     */
    private fun handleCamera() {
        options?.setSuccess(cameraFile!!)
    }

    /**
     * Turns a picked Uri into a file path and reports it, or reports an error when no path can be
     * found.
     */
    private fun handleAlbum(uri: Uri) {
        if (DocumentsContract.isDocumentUri(this, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // Media document ids have the form type:id, so the part after the colon selects
                // the row; for example, image:42 gives the selection _id=42.
                val selection = "_id=" + docId.split(":")[1]
                getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                    ?.let { options?.setSuccess(File(it)) }
                    ?: setError("获取文件路径错误")
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // A downloads document id must be a number to be appended to the public downloads
                // Uri; a non-numeric id ends the method with an error.
                val contentUri =
                    ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        docId.toLongOrNull() ?: return setError("获取文件路径错误")
                    )
                getImagePath(contentUri, null)
                    ?.let { options?.setSuccess(File(it)) }
                    ?: setError("获取文件路径错误")
            } else {
                setError("相册未知异常")
            }
        } else if ("content" == uri.scheme?.lowercase()) {
            getImagePath(uri, null)
                ?.let { options?.setSuccess(File(it)) }
                ?: setError("获取文件路径错误")
        } else if ("file" == uri.scheme?.lowercase()) {
            uri.path?.let { options?.setSuccess(File(it)) }
                ?: setError("获取文件路径错误")
        } else {
            setError("handleAlbum")
        }
    }

    @SuppressLint("RestrictedApi")
    private fun getImagePath(uri: Uri, selection: String?): String? {
        // Returns the DATA column of the first matching row, or null when the query gives no
        // cursor or no rows.
        val cursor = contentResolver.query(uri, null, selection, null, null) ?: return null
        return if (cursor.moveToFirst()) {
            // getColumnIndex returns -1 when there is no DATA column, for example on some
            // providers; no path is returned then.
            val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (index >= 0) cursor.getString(index) else null
        } else null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // Camera and storage were requested together in that order, so index 0 holds the
            // camera result and index 1 holds the storage result.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                startCamera()
            } else {
                setError("未取得权限")
            }
        } else if (requestCode == REQUEST_PHOTO) {
            // Only storage was requested for the album, so just the first result is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAlbum()
            } else {
                setError("未取得权限")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        println("PhotoActivity.Result:$data")
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                handleCamera()
            } else {
                setError("未拍下照片")
            }
        } else if (requestCode == REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                data?.data?.let { handleAlbum(it) } ?: setError("选择相册异常")
            } else {
                setError("未选择照片")
            }
        }
        // The activity finishes after every result, including request codes it did not start.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        println("PhotoActivity.onDestroy")
        options = null
        // Removes the entry that Photo.with added, so the static map no longer holds the
        // PhotoOptions or the caller's activity it references.
        Photo.remove(hashCode)
    }
}
