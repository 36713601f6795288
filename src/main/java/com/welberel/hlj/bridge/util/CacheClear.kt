/*
 * Measures and deletes the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too; sizes are summed recursively and formatted with a binary unit.
 */
package com.welberel.hlj.bridge.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 清除缓存工具类
 */
object CacheClear {
    /**
     * 文件大小单位
     */
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    /**
     * 获取缓存大小
     */
    fun getCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // externalCacheDir can be null, in which case only the internal size counts.
            context.externalCacheDir?.let { cacheSize += getFolderSize(it) }
        }
        return getByteToShowString(cacheSize)
    }

    /**
     * 清除缓存
     */
    fun clearCache(context: Context) {
        delete(context.cacheDir)

        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.externalCacheDir?.let { delete(it) }
        }
    }

    /**
     *删除文件
     *
     * @param file 文件
     * @return true：成功，false：失败
     */
    private fun delete(file: File): Boolean {
        // Depth-first: children go before the directory itself, because File.delete fails on a
        // directory that still has entries.
        if (file.isDirectory) {
            file.listFiles()?.forEach { delete(it) }
        }
        return file.delete()
    }

    /**
     * 获取文件夹大小
     *
     * @param file 文件
     * @return size 返回文件大小
     */
    @Throws(Exception::class)
    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        // listFiles returns null for a non-directory or an I/O error, which adds nothing.
        val fileList = file.listFiles()
        if (fileList != null) {
            for (fileTemp in fileList) {
                size += if (fileTemp.isDirectory) {
                    getFolderSize(fileTemp)
                } else {
                    fileTemp.length()
                }
            }
        }
        return size
    }

    /**
     *
     * byte(字节)根据长度转成kb(千字节)和M(兆字节)
     * @param size 字节大小
     */
    private fun getByteToShowString(size: Long): String {
        var value = size.toFloat()
        var index = 0
        // Divides by 1024 while above it, stopping at TB; 1536 bytes becomes 1.50 KB, while
        // exactly 1024 stays 1024.00 B since the test is strict.
        while (value > 1024f && index < 4) {
            value /= 1024f
            index++
        }

        return String.format("%.2f %s", value, units[index])
    }

}
