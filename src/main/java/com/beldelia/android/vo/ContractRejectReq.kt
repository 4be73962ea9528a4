package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * description: 合同拒签请求参数
 */
@Keep
data class ContractRejectReq(
    val companyId: String? = null,//企业主体id
    val companyName: String? = null,//企业名称
    val remark: String? = null,//拒签理由
    val id: String?=null,
)
