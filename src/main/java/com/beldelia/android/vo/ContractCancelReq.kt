package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * companyId	企业客户编号
 * id	合同编号
 * remark	备注
 */
@Keep
data class ContractCancelReq(
    val companyId: String? = null,
    val id: String? = null,
    val remark: String? = null,
    val verifyCode: String? = null,
)
