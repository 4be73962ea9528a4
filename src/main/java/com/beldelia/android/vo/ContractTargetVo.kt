/*
 * Holds one party of a contract as a plain data record: its role, account and company identity,
 * its approval, signing and fill statuses with their times, and lists of its widgets and signature
 * positions. Every field except id is nullable and defaults to null, so a record can be built from
 * partial data. Fields typed Any? accept a value of any type.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractTargetVo(
    val approveStatus: Int? = null,
    val role: Int? = null,
    val shortUrl: String? = null,
    val openId: String? = null,
    val companyName: String? = null,
    val signStatus: Int? = null,
    val typeName: String? = null,
    val remark: String? = null,
    val isBatch: Int? = null,
    val autoSign: Int? = null,
    val approveId: Any? = null,
    val contractTargetWidgets: List<ContractTargetWidgetsItem>? = null,
    val contractTargetSignPositions: List<ContractTargetSignPositionsItem>? = null,
    val sortId: Int? = null,
    val id: String = "",
    val signatureStyle: Int? = null,
    val targetStatus: Int? = null,
    val signTime: Any? = null,
    val thirdAccountId: Any? = null,
    val accountId: String? = null,
    val tempTargetId: Any? = null,
    val companyId: String? = null,
    val fillStatus: Int? = null,
    val createTime: String? = null,
    val name: String? = null,
    val typeId: String? = null,
    val signKind: Int? = null,
    val fillTime: Any? = null,
    val account: String? = null
)
