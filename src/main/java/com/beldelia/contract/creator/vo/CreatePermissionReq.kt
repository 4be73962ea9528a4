/*
 * Carries only a companyId, which defaults to empty text when not supplied.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class CreatePermissionReq(
    val companyId: String = "",
)
