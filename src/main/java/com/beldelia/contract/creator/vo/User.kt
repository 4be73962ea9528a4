/*
 * Holds one user's account, contact, logo, nickname and status values as a serializable value
 * object.
 */
package com.beldelia.contract.creator.vo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class User(
    val account: String = "",//账号
    val email: String? = null,//用户邮箱
    val loginNames: String? = null,//登陆名称
    val logo: String? = null,//头像信息
    val mobile: String? = "",//手机号
    val nickName: String? = null,//用户昵称
    val status: Int = 0//用户状态
) : Serializable
