package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * 收件详情请求体
 */
@Keep
data class ReceiveDetailReq(
    /**
     * 收件id必填
     */
    val receiveId: String,
    val redirectUrl: String = "www.contracts.example"
)
