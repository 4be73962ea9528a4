package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * seal list
 */
@Keep
data class SealListRes(
    val list: List<Seals>? = null
)
