package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 企业信息同步
 */

@Keep
data class NeworgAsyncReq(
    val companyId: String? = null, // 企业标识
    val appId: String? = null
)
