package com.beldelia.contract.creator.vo

import androidx.annotation.Keep

/**
 * 签署人信息
 */
@Keep
data class OppositeUser(
    // 账号
    val accountNo: String = "",
    // 证件号
    val identNo: String? = null,

    val identType: String? = null,
    val oppositeUserId: String? = null,
    // 联系人名字
    val oppositeUserName: String = "",

    val user: User? = null
) {
//    是否选中
    var selected =false
}
