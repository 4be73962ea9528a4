/*
 * Asks for a code for newMobile; msgSendType is 1 unless given.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class BindMobileCodeReq(
    /**
     * 消息通道
     */
    val msgSendType: Int = 1,

    /**
     * 绑定新手机号
     */
    val newMobile: String = ""
)
