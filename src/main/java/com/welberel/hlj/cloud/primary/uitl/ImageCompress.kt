/*
 * Shrinks a picture file off the main thread. It reads the bounds first, then decodes an RGB_565
 * bitmap subsampled from the shorter side, and writes it as JPEG into the cache folder.
 */
package com.welberel.hlj.cloud.primary.uitl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageCompress {

    suspend fun compress(context: Context, image: File): File = withContext(Dispatchers.IO) {
        val bitmap: Bitmap = getBitmap(image, 720)
        val name = "UP_" + image.name
        val file = File(context.cacheDir, name)
        // The output name depends only on the input name, so a repeat call replaces the earlier
        // copy.
        if (file.exists()) file.delete()
        FileOutputStream(file).use { fos -> bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos) }
        return@withContext file
    }

    private fun getImageSize(file: File): Size {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        return Size(options.outWidth, options.outHeight)
    }

    private fun getBitmap(image: File, px: Int): Bitmap {
        val size = getImageSize(image)
        val options = BitmapFactory.Options().apply {
            // Integer step from the shorter side, e.g. 3000x4000 gives 3000/720 = 4. A shorter
            // side under 720 gives 0, which decodes at full size.
            inSampleSize = Math.min(size.width, size.height) / px
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        return BitmapFactory.decodeFile(image.absolutePath, options)
    }
}
