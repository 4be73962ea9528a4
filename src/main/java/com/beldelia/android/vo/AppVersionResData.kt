/*
 * Carries an app's new version name, code, package URL and update text beside versionName and
 * versionCode; being Serializable lets it travel in a Bundle.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AppVersionResData(
    val forceUpgrade: Int = 0,
    val appId: String? = null,
    val updateContent: String = "",
    val newVersionName: String = "",
    val newVersionCode: Int = 0,
    val androidPackageUrl: String = "",
    val versionName: String? = null,
    val versionCode: Int = 0
) : Serializable
