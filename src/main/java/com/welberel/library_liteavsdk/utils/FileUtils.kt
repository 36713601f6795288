/*
 * Deletes a file by path and counts an already missing file as deleted; a failed delete returns
 * false.
 */
package com.welberel.library_liteavsdk.utils

import java.io.File

object FileUtils {

    /**
     * Deletes the file at [path]; true when it is gone afterwards. A null or empty path does nothing.
     */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return !file.exists() || file.delete()
    }
}
