/*
 * Holds one letter; its strings default to empty, its Int flags and type default to 0, and
 * letterCtg defaults to -1.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class Letter(
    val foreignId: String = "",
    val letterCtgName: String = "",
    val isAudit: Int = 0,
    val header: String = "",
    val isSend: Int=0,
    val id: String = "",
    val sendUsername: String = "",
    val type: Int=0,
    val content: String = "",
    val letterCtg:Int=-1,
    val sendTime:String=""
)
