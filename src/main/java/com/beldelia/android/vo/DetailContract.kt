package com.beldelia.android.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 合同详情-合同
 */
@Keep
data class DetailContract(
    val serialNum: String? = null,
    val sendBatchNum: String? = null,
    val isAutoTip: Int? = null,
    val sendKind: Int? = null,
    val parentId: String? = null,
    val noticeCallbackUrl: String? = null,
    val parentCompanyId: String? = null,
    val expireTime: String? = null,
    val autoWitness: Int? = null,
    val signSort: Int = 0,
    val createTime: String? = null,
    val isWitness: Int? = null,
    val thirdAppId: String? = null,
    val appId: String? = null,
    val topic: String? = null,
    val finishedTime: Any? = null,
    val signEndTime: String? = null,
    val id: String? = null,
    val status: Int = -1
) : Serializable
