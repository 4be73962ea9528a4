package com.beldelia.account

/** The logged-in user, as the server's account/info answers it. status: 2 verified, 1 in review. */
data class UserInfo(
    val account: String = "",
    val accountId: String = "",
    val mobile: String = "",
    val status: Int = 0,
    val realName: String = "",
    val logo: String = ""
)
