/*
 * Immutable response model carrying one boolean flag, defaulting to false.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class WhiteListResp(
    /**
     * 是否在v5.1接口的灰度白名单中
     */
    val corpV5_1WhiteListFlag: Boolean = false
)
