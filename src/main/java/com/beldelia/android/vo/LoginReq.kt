package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * @description 登录请求体
 */
@Keep
data class LoginReq(
        val account: String = "",
        val challenge: String? = null,
        val code: String? = null,
        val loginWay: Int = 0,
        val password: String = "",
        val seccode: String? = null,
        val thirdSource: String? = null,
        val validate: String? = null,
        val agreementIds: MutableList<String> = mutableListOf("1597055824214499328", "1597793752477609984"))
