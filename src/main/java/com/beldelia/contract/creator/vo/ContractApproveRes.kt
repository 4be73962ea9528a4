package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 约定审核结果
 *
 */
@Keep
data class ContractApproveRes(
    //模版
    val template: Template? = null
)
