/*
 * Holds one contract record's fields as an immutable data class; every field is nullable and
 * defaults to null, except topic, which is non-null and has its own default.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * parentCompanyId and finishedTime are typed Any?, so they accept a value of any type.
 */
@Keep
data class ContractVo(
    val serialNum: String? = null,
    val sendBatchNum: String? = null,
    val isAutoTip: Int? = null,
    val sendKind: Int? = null,
    val parentId: String? = null,
    val noticeCallbackUrl: String? = null,
    val parentCompanyId: Any? = null,
    val expireTime: String? = null,
    val autoWitness: Int? = null,
    val signSort: Int? = null,
    val createTime: String? = null,
    val isWitness: Int? = null,
    val thirdAppId: String? = null,
    val appId: String? = null,
    val topic: String = "",
    val finishedTime: Any? = null,
    val signEndTime: String? = null,
    val id: String? = null,
    val status: Int? = null
)
