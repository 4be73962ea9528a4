package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 签署方信息
 */
@Keep
data class OppositeCorp(
    // 企业ID
    val corpId: String? = null,
    // 签署企业id
    val oppositeCorpId: String = "",
    // 签署企业名字
    val oppositeCorpName: String = "",
    // 签署人
    val oppositeUser: OppositeUser? = null,
    val organizationNo: String? = null,
    val organizationType:Int? = null
) {
//    是否选中
    var selected =false
}
