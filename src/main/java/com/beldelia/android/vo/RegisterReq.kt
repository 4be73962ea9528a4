/*
 * Registration request; agreementIds defaults to two fixed ids unless a caller supplies another
 * list.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class RegisterReq(
    val account: String = "",
    val password: String = "",
    val code: String = "",
    val agreementIds: List<String>? = listOf(
        "1597055824214499328",
        "1597793752477609984"
    ),
)
