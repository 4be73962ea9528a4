/*
 * Only signEndTime equal to 1 permits editing; the default 0 does not.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

@Keep
data class CanModifyFieldResp(val signEndTime: Int = 0) {

    fun canEditSignEndTime(): Boolean {
        return signEndTime == 1
    }
}
