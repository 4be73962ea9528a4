package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 版本查询请求参数
 *
 */
@Keep
data class VersionCheckReq(
    val currentVersionName: String = ""
)
