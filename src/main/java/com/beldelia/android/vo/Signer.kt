/*
 * Holds one signer's record as a flat value object. Every field has a default, so it can be built
 * with no arguments. Serializable lets it go through Java serialization.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Signer(
    val accountId: String = "",
    val thirdAccountId: String = "",
    val openId: String = "",
    val name: String = "",
    val role: Int = 0,
    val signStatus: Int = 0,
    val fillStatus: Int = 0,
    val sortId: Int = 0,
    val typeId: String = "",
    val companyName: String = "",
    val companyId: String = "",
    val signKind: Int = 0,
    val signTime: String = "",
    val fillTime: String = "",
    val isVisible: Int = 0,
    val shortUrl: String = "",
    val remark: String = "",
    val createTime: String = "",
    val id: String = "",
    val isBatch: Int = 0
) : Serializable {
}
