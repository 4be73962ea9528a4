/*
 * Upload permission counts as granted only when canUploadFile is exactly 1, so the default 0
 * denies it.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class CreatePermission(
    val canUploadFile: Int = 0,
) {
    fun hasUploadFilePermission(): Boolean {
        return canUploadFile == 1
    }
}
