/*
 * Response with a code, message and success flag wrapping order data; @Keep retains both classes
 * under code shrinking.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class VerifyApiRes(
    val code: String,
    val msg: String,
    val isSuccess: Boolean,
    val data: OrderData
) {
    /**
     * Order details: signature, order id, name, idcard and face ids.
     */
    @Keep
    data class OrderData(
        val sign: String,
        val orderId: String,
        val name: String,
        val idcard: String,
        val h5faceId: String,
        val webankAppId: String
    )
}
