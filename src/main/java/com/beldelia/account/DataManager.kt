/*
 * Reads and writes the session fields in the app's preferences on every access, so nothing is
 * cached here except the temporary phone, which lives only in memory and is lost with the process.
 */
package com.beldelia.account

import androidx.core.content.edit
import util.JsonUtil
import util.PreferenceUtil

/** The login session, kept in the preferences so that it outlives the process. */
object DataManager {
    private val prefs get() = PreferenceUtil.getPrefs()

    var token: String
        get() = prefs.getString("token", "")!!
        set(value) = prefs.edit { putString("token", value) }

    val refresh: String get() = prefs.getString("refresh", "")!!

    fun setRefresh(value: String) = prefs.edit { putString("refresh", value) }

    var userInfo: UserInfo
        get() = JsonUtil.fromJson(prefs.getString("userInfo", null), UserInfo::class.java) ?: UserInfo()
        set(value) = prefs.edit { putString("userInfo", JsonUtil.toJson(value)) }

    val phone: String get() = userInfo.mobile

    private var temp = ""
    val tempPhone: String get() = temp

    fun setTempPhone(value: String) {
        temp = value
    }

    fun hasUserInfo() = prefs.contains("userInfo")
    fun hasPhone() = phone.isNotEmpty()
    /**
     * Logged in means only a non-empty token; the user info is not consulted.
     */
    fun isLoggedIn() = token.isNotEmpty()

    /**
     * userInfo is kept, so hasUserInfo stays true after logout.
     */
    fun clear() = prefs.edit { remove("token"); remove("refresh") }
}
