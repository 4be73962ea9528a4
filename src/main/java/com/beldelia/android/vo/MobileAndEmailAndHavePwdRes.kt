package com.beldelia.android.vo

import androidx.annotation.Keep

/**
 * @description 查询用户信息
 */
@Keep
data class MobileAndEmailAndHavePwdRes(val isHavePwd: Boolean = false, val mobileAndEmailList: MutableList<MobileAndEmailListItem> = arrayListOf())
