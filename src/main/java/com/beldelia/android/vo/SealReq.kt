package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 印章请求
 */
@Keep
data class SealReq(
    val companyId: String = "",
    val sealId: String = ""//印章ID
)
