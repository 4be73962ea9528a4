/*
 * Request object holding one optional corpId, which defaults to null.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class ProductReq(
    val corpId: String? = null
)
