/*
 * Request for one contract's details, where companyId may be null and loadUkey defaults to true.
 */
package com.beldelia.android.vo

import androidx.annotation.Keep

@Keep
data class ContractDetailReq(
    /**
     * 合同id
     */
    val id: String = "",

    /**
     * 企业id
     */
    val companyId:String?= "",

    /**
     * 是否加载UKey
     */
    val loadUkey: Boolean = true
)
