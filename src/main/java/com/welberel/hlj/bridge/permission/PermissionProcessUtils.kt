package com.welberel.hlj.bridge.permission

import android.os.Build
import com.welberel.hlj.bridge.log.Logger

/**
 * 权限 结果处理
 */
object PermissionProcessUtils {

    /**
     * 输出结果日志
     */
    fun showResult(tag: String, permissions: Array<String>?, grantResults: List<String>) {
        val stringBuffer = StringBuffer(tag)
        permissions?.forEach { stringBuffer.append("\t").append(it) }
        grantResults.forEach { stringBuffer.append("\t").append(it) }
        Logger.d(stringBuffer.toString())
    }

    /**
     * 处理权限请求结果
     */
    fun onRequestPermissionsResult(
        map: Map<String, Boolean>,
        block: ((Boolean) -> Unit)? = null
    ) {
        val listResult = map.filter { it.value }.map { it.key }
        // True only if every requested permission was granted; an empty map gives false.
        block?.invoke(map.isNotEmpty() && listResult.size == map.size)
    }

    /**
     * 判断是否需要检查权限
     */
    fun isNeedRequest() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * 判断是否需要拦截
     * true 直接拦截
     * false 不拦截
     */
    fun checkBlock(block: ((Boolean) -> Unit)?): Boolean {
        // On API 23 and up, false lets the caller go on to request; below it, the callback gets
        // true and the caller stops.
        if (isNeedRequest()) return false
        block?.invoke(true)
        return true
    }

}
