/*
 * Seal record where only granteeCorpId can change after construction.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Seal(
    val sealId: String = "",
    var granteeCorpId: String = "",
    val picFileId: String = "",
    val isDefault: Int = 0,
    val sealName: String = ""
)
