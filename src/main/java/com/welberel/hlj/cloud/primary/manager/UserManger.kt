/*
 * Keeps the signed-in user's profile in memory and mirrors it as a JSON string in the app's
 * private shared preferences file, which is named after the package. init loads the stored copy
 * once. saveUser and deleteUser change the in-memory value at once and write the preferences on a
 * background IO coroutine. Every accessor reads only the in-memory copy, so init must run first
 * for a stored login to be seen.
 */
package com.welberel.hlj.cloud.primary.manager

import android.app.Application
import android.content.Context
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.exts.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UserManger {
    private const val SP_KEY = "UserManger.info"
    /**
     * Null means logged out; isLogin and every accessor below derive their answer from this field
     * alone.
     */
    private var user: UserInfoBean? = null

    fun init(app: Application) {
        user = readUserInfo(app)
    }

    fun isLogin(): Boolean = user != null

    val isCertified: Boolean
        get() {
            if (user == null) return false
            // Certified only when the value is non-empty and not "0", e.g. "1" gives true, while
            // null, "" or "0" give false.
            return !user?.certified.isNullOrEmpty() && user?.certified != "0"
        }

    /**
     * Falls back to "0" when nobody is logged in.
     */
    fun userId(): String = user?.userId ?: "0"

    // Both user types currently map to the same value
    fun userType(): String = if (user?.userType == "person") "1" else "1"

    fun userMobile(): String = user?.phone ?: ""

    fun user(): UserInfoBean? {
        return user
    }

    fun saveUser(
        app: Context,
        data: UserInfoBean
    ) {
        user = data
        GlobalScope.launch(Dispatchers.IO) {
            saveUserInfo(app, data)
        }
    }

    fun deleteUser(app: Context) {
        user = null
        GlobalScope.launch(Dispatchers.IO) {
            app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
                .edit()
                .let {
                    it.remove(SP_KEY)
                    it.apply()
                }
        }
    }

    private fun saveUserInfo(
        app: Context,
        data: UserInfoBean
    ) {
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
            .edit()
            .let {
                it.putString(SP_KEY, gson.toJson(data))
                it.apply()
            }
    }

    private fun readUserInfo(app: Context): UserInfoBean? {
        val json = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
            .getString(SP_KEY, null)
        // A missing key yields null, and stored JSON that makes Gson throw is caught and also
        // yields null, so a bad stored value reads as logged out.
        return runCatching {
            json?.let {
                gson.fromJson(it, UserInfoBean::class.java)
            }
        }.getOrNull()
    }
}
