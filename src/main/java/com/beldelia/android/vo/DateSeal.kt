/*
 * Describes a seal image as base64 text with its width, height and cert and owner ids; only base64
 * can be reassigned after construction.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class DateSeal(
        var base64: String = "",
        val picWidth: Float = 0f,
        val picHeight: Float = 0f,
        val certNo: String = "",
        val ownerId: String = "",
        val ownerType: Int = 0,
        val sealEntityId: String = ""
)
