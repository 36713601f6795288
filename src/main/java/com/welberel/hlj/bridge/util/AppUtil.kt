/*
 * Checks whether a package name is among the packages the package manager reports as installed,
 * logging every collected name along the way.
 */
package com.welberel.hlj.bridge.util

import android.content.Context
import android.util.Log

object AppUtil {


    /**
     *
     * 根据包名判断是否安装该app
     * @param [context] 上下文
     * @param [packageName] 应用包名
     */
    fun isInstallAppByPackageName(context: Context, packageName: String): Boolean {

        val packageInfos = context.packageManager.getInstalledPackages(0)

        val arrayList = ArrayList<String>()

        packageInfos.forEach {
            arrayList.add(it.packageName)
        }

        arrayList.withIndex().forEach {
            Log.e(TAG, "isInstallAppByPackageName:" + it)
        }

        // Exact, case-sensitive string match.
        return arrayList.contains(packageName)

    }


}
