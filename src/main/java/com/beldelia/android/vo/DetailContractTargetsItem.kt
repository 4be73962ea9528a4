/*
 * Holds one signing target of a contract as an immutable value that Java serialization can carry.
 * Non-null fields fall back to -1 for role and signStatus and to an empty string for id, accountId
 * and companyName, and every other field defaults to null.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DetailContractTargetsItem(
    val approveStatus: Int? = null,
    val role: Int = -1,
    val shortUrl: String? = null,
    val openId: String? = null,
    val companyName: String = "",
    val signStatus: Int = -1,
    val typeName: Any? = null,
    val remark: String? = null,
    val isBatch: Int? = null,
    val autoSign: Int? = null,
    val approveId: Any? = null,
    val sortId: Int? = null,
    val id: String = "",
    val signatureStyle: Int? = null,
    val targetStatus: Int? = null,
    val signTime: String? = null,
    val thirdAccountId: Any? = null,
    val accountId: String = "",
    val tempTargetId: Any? = null,
    val companyId: String? = null,
    val fillStatus: Int? = null,
    val createTime: String? = null,
    val name: String? = null,
    val typeId: String? = null,
    val signKind: Int? = null,
    val fillTime: String? = null,
    val account: String? = null
) : Serializable
